package device

/**
 * Given to the device help use case, which reads the model name from Build itself.
 */
open class DeviceModelIdRetriever
