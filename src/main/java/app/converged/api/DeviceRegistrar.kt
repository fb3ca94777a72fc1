package app.converged.api

interface DeviceRegistrar {
    /**
     * deviceId is read-only here. register and unregister take no arguments.
     */
    val deviceId: String

    fun register()

    fun unregister()
}
