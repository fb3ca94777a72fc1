package monitoring

import android.content.Context
import android.os.Handler
import monitoring.cache.DomainCache
import monitoring.csds.CsdsRequest

/**
 * Mutable state shared by Monitoring through a single instance.
 */
open class MonitoringState {
    var brandId: String? = null
    var context: Context? = null

    var initialized = false
    var csdsCache: CsdsRequest? = null
    var monitoringConfig: DomainCache? = null

    /**
     * Does nothing while handler is null, so such runnables are dropped.
     */
    fun postToHandler(runnable: Runnable) {
        handler?.post(runnable)
    }

    var handler: Handler? = null

    companion object
}
