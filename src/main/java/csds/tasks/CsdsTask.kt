/*
 * Fetches the brand's CSDS domain map and applies it: execute stamps CsdsStore.lastUpdated and
 * sends a CsdsRequest, whose callback writes each known service key into the account's
 * serviceConfig, refreshes monitoring domains, then re-initializes Fenratec and, when its domain
 * is empty or differs, the event logger. The outcome goes out through errorNotifier: a changed
 * domain or a request error dispatches a TaskFailedEvent to the notifier's listener, cast to
 * ConversationDispatcher, while an unchanged result calls sendEvent.
 */
package csds.tasks

import android.content.Context
import app.account.CsdsStore
import app.client.ConnectionRegistry
import app.events.TaskFailedEvent
import app.logging.EvdeDex
import app.network.CsdsRequest
import app.network2.ResultCallback
import com.evdedex.infra.Infra
import com.evdedex.infra.errors.ErrorCode
import com.evdedex.messaging.LpError
import com.evdedex.messaging.TaskType
import com.jalvador.android.youraccount.R
import conversation.ConversationDispatcher
import monitoring.Monitoring
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * Loads all CSDS domains and updates the brand's connection parameters.
 */
class CsdsTask(context: Context, val accountsController: ConnectionRegistry, brandId: String) : ServiceTask() {
    companion object {
        private const val TAG = "CsdsTask"
    }

    /**
     * Uses the QA endpoint when the brand id starts with "qa" or "le"; every
     * other brand gets the production URL.
     */
    var csdsUrl: String = run {
        // Prefix checks are case-sensitive: "qa123" gets the QA URL, but "QA123" gets the
        // production one.
        return@run if (brandId.startsWith("qa") || brandId.startsWith("le")) {
            context.resources.getString(R.string.csds_qa_url)
        } else {
            context.resources.getString(R.string.csds_url)
        }
    }

    override fun getTag(): String = TAG

    override fun execute() {
        EvdeDex.debug(TAG, "Running CSDS task...", null)
        // Stamped before the request is sent, so a failed request still records the attempt time.
        CsdsStore.lastUpdated = System.currentTimeMillis()

        // The request object is built with the callback below and started by the trailing
        // execute() call.
        CsdsRequest(csdsUrl, brandId as String, accountsController.getAllowedList(brandId as String), object : ResultCallback<HashMap<String, String>, Exception> {
            override fun onSuccess(result: HashMap<String, String>?) {
                val result = result as HashMap<String, String>?
                val brandId = this@CsdsTask.brandId as String
                // With no config for this brand all updates are skipped; changed stays false, so
                // the task ends on the unchanged path.
                val account = accountsController.configs[brandId]
                var changed = false
                if (account != null) {
                    val connectionParams = account.serviceConfig
                    var domainsChanged: Boolean
                    // A null map changes no domains, but the flow still reaches the Fenratec and
                    // event logger re-initialization below.
                    if (result == null) {
                        EvdeDex.error("ConnectionParamsCache", ErrorCode.ERR_0000000F, "updateCsdsDomains: domains received are null")
                        domainsChanged = false
                    } else {
                        // Update every service domain; remember whether any of them changed
                        domainsChanged = connectionParams.updateValue(result, "asyncMessagingEnt", connectionParams.asyncMessagingEntUrl)
                        // Separate if statements rather than || keep every updateValue call
                        // running; short-circuiting would skip the remaining keys once one had
                        // changed.
                        if (connectionParams.updateValue(result, "tokenizer", connectionParams.tokenizerUrl)) {
                            domainsChanged = true
                        }
                        if (connectionParams.updateValue(result, "idp", connectionParams.idpUrl)) {
                            domainsChanged = true
                        }
                        if (connectionParams.updateValue(result, "pusher", connectionParams.pusherUrl)) {
                            domainsChanged = true
                        }
                        if (connectionParams.updateValue(result, "acCdnDomain", connectionParams.acCdnDomain)) {
                            domainsChanged = true
                        }
                        if (connectionParams.updateValue(result, "leCdnDomain", connectionParams.leCdnDomain)) {
                            domainsChanged = true
                        }
                        if (connectionParams.updateValue(result, "fenratec", connectionParams.fenratecUrl)) {
                            domainsChanged = true
                        }
                        if (connectionParams.updateValue(result, "swift", connectionParams.swiftUrl)) {
                            domainsChanged = true
                        }
                        if (connectionParams.updateValue(result, "msgHist", connectionParams.msgHistUrl)) {
                            domainsChanged = true
                        }
                        if (connectionParams.updateValue(result, "eventManager", connectionParams.eventManagerUrl)) {
                            domainsChanged = true
                        }
                        // Monitoring takes the new domains only after it has been initialized;
                        // otherwise this result is not passed to it.
                        val monitoringParams = Monitoring.state
                        if (monitoringParams.initialized) {
                            monitoringParams.monitoringConfig?.updateDomains(result)
                        }
                    }

                    // Values are read back from the registry, not from result, so this setup also
                    // runs when result was null; a missing domain becomes "" and a missing list an
                    // empty list.
                    val fenratecDomain = accountsController.getConfigValue(brandId, "fenratec")
                    val allowedList = accountsController.getAllowedList(brandId)
                    val infra = Infra.instance
                    infra.getFenratec().initialize(brandId, fenratecDomain ?: "", allowedList ?: emptyList())

                    val eventManager = infra.getEventLogger()
                    val eventManagerDomain = accountsController.getConfigValue(brandId, "eventManager")
                    // Example: logger domain "a" and registry value "b" sets "b" and, if appId is
                    // non-empty, re-initializes with the logger's own brandId, appId and
                    // appInstallId; equal non-empty values skip both steps.
                    if (eventManager.domain.isNullOrEmpty() || eventManager.domain != eventManagerDomain) {
                        eventManager.domain = eventManagerDomain
                        if (!eventManager.appId.isNullOrEmpty()) {
                            eventManager.initialize(eventManager.brandId, eventManager.appId, eventManager.appInstallId)
                        }
                    }
                    changed = domainsChanged
                }

                // Any changed domain is reported as a CSDS task failure rather than a success, so
                // the listener reacts to the new values; the store is cleared on both paths.
                if (changed) {
                    EvdeDex.debug(TAG, "onSuccess: One of the CSDS values had changed. Return error", null)
                    CsdsStore.clear()

                    val notifier = errorNotifier
                    (notifier.listener as ConversationDispatcher).dispatch(
                        TaskFailedEvent(notifier.taskName, TaskType.CSDS, LpError.CSDS, Exception("New CSDS values were set."))
                    )
                } else {
                    CsdsStore.clear()
                    // Nothing changed: errorNotifier.sendEvent is called instead of dispatching a
                    // TaskFailedEvent.
                    errorNotifier.sendEvent()
                }
            }

            override fun onError(throwable: Exception?) {
                val throwable = throwable as Exception
                // A peer that failed certificate verification is reported as INVALID_CERTIFICATE;
                // every other exception becomes a generic CSDS failure.
                if (throwable is SSLPeerUnverifiedException) {
                    val notifier = errorNotifier
                    (notifier.listener as ConversationDispatcher).dispatch(
                        TaskFailedEvent(notifier.taskName, TaskType.INVALID_CERTIFICATE, LpError.INVALID_CERTIFICATE, throwable)
                    )
                } else {
                    val notifier = errorNotifier
                    (notifier.listener as ConversationDispatcher).dispatch(
                        TaskFailedEvent(notifier.taskName, TaskType.CSDS, LpError.CSDS, throwable)
                    )
                }
            }
        }).execute()
    }
}
