package app.monitoring2

import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType
import campaigns.CampaignSession

/**
 * Monitoring callback
 */
interface MonitoringCallback : RequestCallback<CampaignSession, Exception?> {
    /**
     * Success
     *
     * @param response monitoring response
     */
    override fun onSuccess(response: CampaignSession)

    /**
     * Responsible for error handling of monitoring calls
     * @param type error type
     * @param e exception type
     */
    override fun onError(type: MonitoringErrorType, e: Exception?)
}
