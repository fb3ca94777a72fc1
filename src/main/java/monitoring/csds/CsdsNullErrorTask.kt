/*
 * Runnable that reports CSDS_ERROR without an exception to the manager's callback.
 */
package monitoring.csds

import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType

class CsdsNullErrorTask(private val manager: MonitoringRequestManager) : Runnable {

    override fun run() {
        manager.callback.onError(MonitoringErrorType.CSDS_ERROR, null)
    }
}
