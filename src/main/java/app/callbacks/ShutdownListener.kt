/*
 * Callback pair through which a shutdown result is reported as success or failure.
 */
package app.callbacks

interface ShutdownListener {
    fun onShutdownSucceed()
    fun onShutdownFailed()
}
