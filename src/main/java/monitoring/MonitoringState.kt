/*
 * Mutable holder shared through Monitoring.state, with public flags, context, caches and a
 * Handler. postToHandler drops the runnable without notice while handler is null, so the handler
 * must be set before work is posted.
 */
package monitoring

import android.content.Context
import android.os.Handler
import monitoring.cache.DomainCache
import monitoring.csds.CsdsRequest

open class MonitoringState {
    @JvmField
    var brandId: String? = null
    @JvmField
    var context: Context? = null

    @JvmField
    var initialized = false
    @JvmField
    var csdsCache: CsdsRequest? = null
    @JvmField
    var monitoringConfig: DomainCache? = null

    fun postToHandler(runnable: Runnable) {
        handler?.post(runnable)
    }

    @JvmField
    var handler: Handler? = null

    companion object
}
