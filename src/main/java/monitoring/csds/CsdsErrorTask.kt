/*
 * Runnable that, when run, reports CSDS_ERROR with the given exception to the manager's callback.
 */
package monitoring.csds

import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType

class CsdsErrorTask(
    private val manager: MonitoringRequestManager,
    private val exception: Exception?
) : Runnable {

    override fun run() {
        manager.callback.onError(MonitoringErrorType.CSDS_ERROR, exception)
    }
}
