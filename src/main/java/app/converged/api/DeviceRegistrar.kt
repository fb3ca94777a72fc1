package app.converged.api

interface DeviceRegistrar {
    /**
     * The device id is only read here. register and unregister take no arguments.
     */
    fun getDeviceId(): String

    fun register()

    fun unregister()
}
