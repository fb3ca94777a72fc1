package app.monitoring2

import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType

/**
 * Receives the result of a monitoring request, or why it failed.
 */
interface RequestCallback<T, E : Throwable?> {
    fun onSuccess(response: T)
    fun onError(type: MonitoringErrorType, e: E)
}
