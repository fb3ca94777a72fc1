/*
 * Receives the result of the CSDS domain fetch and decides what runs next. A non-null domain map
 * is stored in the params cache and then the dependent request executes; a null map or an error
 * instead posts a task to Monitoring.state's handler, which reports CSDS_ERROR to callback.
 */
package monitoring.csds

import app.monitoring2.MonitoringCallback
import app.monitoring2.RequestCallback
import com.evdedex.infra.errors.ErrorCode
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType
import monitoring.Monitoring
import monitoring.Request
import app.logging.EvdeDex

/**
 * Fetch CSDS domain map then proceed with the following requests
 */
class MonitoringRequestManager(private val params: CsdsRequest, private val request: Request, val callback: MonitoringCallback) :
    RequestCallback<Any?, Throwable?> {

    override fun onError(errorType: MonitoringErrorType, e: Throwable?) {
        val exception = e as Exception?
        exception?.let {
            EvdeDex.errorWithCause(
                    TAG,
                    ErrorCode.ERR_0000000E,
                    "onError: $errorType",
                    exception
            )
        }
        // Posted even when no exception was given, so callback hears of every onError call.
        Monitoring.state.postToHandler(CsdsErrorTask(this, exception))
    }

    override fun onSuccess(response: Any?) {
        val csdsDomainMap = response as HashMap<*, *>?
        if (csdsDomainMap != null) {

            EvdeDex.info(TAG, csdsDomainMap.toString(), null)
            // Domains are stored before request.execute, so the cache is already updated when the
            // next request runs.
            params.paramsCache.updateDomains(csdsDomainMap)
            EvdeDex.debug(TAG, "Calling the next request...", null)
            request.execute()

        } else {
            EvdeDex.error(TAG, ErrorCode.ERR_0000000D, "csdsDependantRequest: Received empty CSDS domain map")
            Monitoring.state.postToHandler(CsdsNullErrorTask(this))
        }
    }

    companion object {
        private const val TAG = "MonitoringRequestManager"
    }
}
