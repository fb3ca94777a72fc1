package requests

import app.monitoring2.RequestCallback
import app.network.CsdsRequest
import app.network2.ResultCallback
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType
import monitoring.Request

/**
 * Monitoring's discovery lookup: fetches the brand's service domains and gives them to the
 * callback as a map from service name to domain.
 */
class CsdsFetchRequest(
    private val domain: String,
    private val brandId: String,
    private val callback: RequestCallback<Any?, Throwable?>
) : Request {
    override fun execute() {
        CsdsRequest(domain, brandId, null, object : ResultCallback<HashMap<String, String>, Exception> {
            override fun onSuccess(value: HashMap<String, String>?) {
                callback.onSuccess(value)
            }

            override fun onError(exception: Exception?) {
                callback.onError(MonitoringErrorType.CSDS_ERROR, exception)
            }
        }).execute()
    }
}
