/*
 * Entry point for fetching an engagement, driven entirely by the shared state object. It reports
 * NOT_INITIALIZED or NO_NETWORK through the callback and stops. Otherwise it builds an
 * EngagementRequest and runs it right away when cached CSDS data exists and is at most one day
 * old. Failing that, it starts a CsdsFetchRequest against a domain resolved from the brand id and
 * hands the request and callback to a MonitoringRequestManager. When state.csdsCache is null after
 * the checks, it returns without executing anything or calling the callback.
 */
package monitoring

import android.content.Context
import android.text.TextUtils
import app.logging.EvdeDex
import app.monitoring.MonitoringParams
import app.monitoring2.MonitoringCallback
import campaigns.ConsumerIssuer
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType
import com.jalvador.android.youraccount.R
import monitoring.csds.MonitoringRequestManager
import requests.CsdsFetchRequest
import requests.EngagementRequest
import monitoring.Request

object Monitoring {

    private const val TAG = "Monitoring"

    @JvmField
    val state = MonitoringState()

    @JvmStatic
    fun getEngagement(context: Context?, identities: List<ConsumerIssuer>?, containerSDE: MonitoringParams?, callback: MonitoringCallback) {
        EvdeDex.debug(TAG, "GetEngagement. LPMonitoringIdentity: ${EvdeDex.maskSensitive(identities?.get(0))}, SDE: ${EvdeDex.maskSensitive(containerSDE)}")
        val monitoringCallback = callback
        if (!state.initialized) {
            EvdeDex.error(TAG, "Not initialized", null)
            monitoringCallback.onError(MonitoringErrorType.NOT_INITIALIZED, null)
        } else if (!app.network2.InternetConnectionMonitor.isNetworkAvailable()) {
            EvdeDex.warning(TAG, "No network. calling callback.onError", null)
            monitoringCallback.onError(MonitoringErrorType.NO_NETWORK, null)
        } else {
            val request: Request = EngagementRequest(context, identities, containerSDE, monitoringCallback)
            val localCache = state.csdsCache
            if (localCache != null) {
                val currentTimeMillis = System.currentTimeMillis()
                // Cached CSDS data is valid for one day after the last update
                val expireTime = localCache.paramsCache.lastCsdsUpdateTime + 86400000
                EvdeDex.debug(
                    "MonitoringRequestManager",
                    "Current time: $currentTimeMillis, last CSDS update time: ${localCache.paramsCache.lastCsdsUpdateTime}, expire time: $expireTime"
                )
                // The comparison is inclusive, so the cache is valid up to the expiry instant
                // itself. For example, with lastCsdsUpdateTime = 1,000,000, expireTime is
                // 87,400,000: a call at 87,400,000 runs the request, and one at 87,400,001 fetches
                // CSDS. Null csdsData always forces a fetch.
                if (localCache.paramsCache.csdsData != null && currentTimeMillis <= expireTime) {
                    EvdeDex.info("MonitoringRequestManager", "CSDS data exist in cache. Proceed to request", null)
                    request.execute()
                } else {
                    EvdeDex.warning("MonitoringRequestManager", "CSDS data does not exist or expired. Call CSDS", null)
                    val brandId = localCache.paramsCache.brandId
                    var domain: String
                    // A missing context, or an empty or null brandId, falls back to the default domain
                    // without reading resources.
                    if (context == null || TextUtils.isEmpty(brandId)) {
                        EvdeDex.error("DomainBuilder", "getCsdsDomain: context or brandId is empty. Using default domain", null)
                        domain = "adminlogin.evdedex.net"
                    } else {
                        // QA brands use the QA CSDS domain
                        domain = if (!brandId!!.startsWith("qa") && !brandId.startsWith("le")) {
                            context.resources.getString(R.string.csds_url)
                        } else {
                            context.resources.getString(R.string.csds_qa_url)
                        }
                        // An empty resource string also falls back to the default domain.
                        if (TextUtils.isEmpty(domain)) {
                            EvdeDex.error("DomainBuilder", "getCsdsDomain: could not get domain from resources. Using default domain", null)
                            domain = "adminlogin.evdedex.net"
                        }
                    }
                    // The pending request and callback go to MonitoringRequestManager instead of
                    // running here.
                    CsdsFetchRequest(domain, localCache.paramsCache.brandId, MonitoringRequestManager(localCache, request, monitoringCallback)).execute()
                }
            }
        }
    }
}
