package app.monitoring2

import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType
import monitoring.MonitoringResult

/**
 * Monitoring callback
 */
interface MonitoringCallback : RequestCallback<MonitoringResult?, Exception?> {
    /**
     * Success
     *
     * @param response monitoring response
     */
    fun onSuccess(response: MonitoringResult?)

    /**
     * Responsible for error handling of monitoring calls
     * @param type error type
     * @param e exception type
     */
    fun onError(type: MonitoringErrorType?, e: Exception?)
}
