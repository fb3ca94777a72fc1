/*
 * Buffers events as JSON strings in LogPreferences, keyed by brand, and sends them to the event
 * manager through SendLogsTask. logEvent builds and stores an event. For CONVERSATION events with
 * a token already set it calls sendCachedLogs, which loads every cached entry for the brand and
 * hands them to sendLogs. sendLogs needs the token field and a domain, which comes from the field
 * or else from app-level preferences. On success it clears the cache for that brand. The token,
 * domain, pendingEventIds and appId fields persist across calls, and AuthStateListener sets the
 * token and pendingEventIds.
 */
package app.eventlog

import android.content.Context
import app.logging.EvdeDex
import app.network.SendLogsTask
import app.network2.ResultCallback
import app.prefs.LogPreferences
import auth.PreferencesManager
import com.evdedex.infra.errors.ErrorCode
import com.evdedex.infra.eventmanager.Event
import org.json.JSONObject
import tasks.ThrowableWarningLogger

class EventLogger {
    /**
     * Passed with every send; null until the auth listener sets it.
     */
    var pendingEventIds: List<String>? = null
    /**
     * While false, logEvent initializes the preference cache with the caller's Context before
     * storing.
     */
    var initialized: Boolean = false
    var appIdHolder: String? = null
    /**
     * Holds the stored JSON strings and the prefs handle that a successful send clears.
     */
    internal var logCache: LogPreferences = LogPreferences()
    var conversationId: String? = ""
    var appId: String = ""
    /**
     * Null or empty makes sendLogs read it from preferences and keep the result here.
     */
    var domain: String? = ""
    /**
     * Null or empty blocks both the immediate send in logEvent and every sendLogs call.
     */
    var token: String? = ""
    /**
     * Recorded by initialize, but logEvent and the send methods take brandId as a parameter.
     */
    var brandId: String? = null
    var appInstallId: String? = null

    /**
     * Starts sending for the brand and app: events logged from now on carry them.
     */
    fun initialize(brandId: String?, appId: String?, appInstallId: String?) {
        this.brandId = brandId
        // A null appId becomes empty, so logEvent's isEmpty check later triggers the preference
        // lookup.
        this.appId = appId ?: ""
        this.appInstallId = appInstallId
    }

    /**
     * Builds one JSON event, caches it under the brand and, for conversations, flushes the cache;
     * any Exception is caught and logged.
     */
    fun logEvent(
        brandId: String,
        transactionId: String?,
        eventValue: Boolean,
        eventType: Event,
        errCode: String?,
        errMsg: String?,
        context: Context
    ) {
        try {
            if (!initialized) {
                this.logCache.initPrefs(context)
            }

            // Events without a transaction id are dropped before anything is built or stored.
            if (transactionId.isNullOrEmpty()) {
                EvdeDex.debug(
                    TAG,
                    "No transactionId found. Ignore event",
                    null
                )
                return
            }

            val jsonObject = JSONObject().apply {
                put("eventType", eventType.eventName)
                // Time of logging in epoch milliseconds, not time of sending.
                put("timestamp", System.currentTimeMillis())
                put("accountId", brandId)
                put("transactionId", transactionId)
                put("channel", "inapp")
                put("v", "1.0")
                put("reporter", "mobile_sdk_android")
                put("value", eventValue)
            }

            // Runs only while appId is unknown. The value read is kept in the field, so the first
            // event gets outboundNumber and later events omit it.
            if (this.appId.isEmpty() && brandId.isNotEmpty()) {
                EvdeDex.debug(
                    TAG,
                    "logEvent: Missing appId, trying to get it from shared preference.",
                    null
                )
                val preferenceManager = PreferencesManager.getInstance()
                this.appId = PreferencesManager.preferences.getString(
                    preferenceManager.buildKey("APP_ID_PREFERENCE_KEY", brandId),
                    ""
                )!!
                jsonObject.put("outboundNumber", this.appId)
            }

            if (eventType == Event.CONVERSATION) {
                if (!conversationId.isNullOrEmpty()) {
                    jsonObject.put("conversationId", conversationId)
                }
            }

            if (!errCode.isNullOrEmpty()) {
                jsonObject.put("errCode", errCode)
            }

            if (!errMsg.isNullOrEmpty()) {
                jsonObject.put("errMsg", errMsg)
            }

            EvdeDex.logDebugFallback(TAG, "Logging event '${eventType.eventName}' with transactionId: $transactionId")

            // Stored before any send attempt, so an event survives a skipped or failed send and
            // goes out with the next flush.
            logCache.storeLog(
                jsonObject.toString(),
                brandId
            )

            // Only CONVERSATION events trigger a send right away, and only once a token is set.
            // The send carries every cached event for the brand, this one included.
            if (eventType == Event.CONVERSATION && !this.token.isNullOrEmpty()) {
                sendCachedLogs(
                    brandId,
                    token!!,
                    this.pendingEventIds
                )
            }
        } catch (ex: Exception) {
            EvdeDex.errorWithCause(
                TAG, ErrorCode.ERR_0000015A,
                "Failed to log Event Manager event to log preferences",
                null
            )
        }
    }

    /**
     * Sends every cached entry for the brand as one batch; with nothing cached it only logs a
     * warning.
     */
    fun sendCachedLogs(
        brandId: String,
        token: String,
        pendingEventIds: List<String>?
    ) {
        // Same key that onSuccess removes, so a successful send clears exactly this brand's
        // entries.
        val key = logCache.buildKey(
            name = brandId,
            keyPrefix = "log_service_type_event_manager"
        )
        val existingLogs = logCache.loadLogs(key)

        if (existingLogs.isNullOrEmpty()) {
            ThrowableWarningLogger.logWarningWithThrowable(
                TAG,
                "tag",
                "sendLogsToEventManager: No logs found in cache.",
                "message",
                TAG,
                "sendLogsToEventManager: No logs found in cache.",
                null
            )
            return
        }

        // A stored string that is not valid JSON throws here, and this method does not catch it.
        val jsonEvents = existingLogs.map { JSONObject(it) }
        sendLogs(brandId, token, jsonEvents, pendingEventIds)
    }

    /**
     * Checks the token, resolves the domain, then runs SendLogsTask; the outcome arrives through
     * the callback, not as a return value.
     */
    fun sendLogs(
        brandId: String,
        requestToken: String?,
        events: List<JSONObject>,
        pendingEventIds: List<String>?
    ) {
        try {
            // The domain is stored under the app level preferences, not under the brand
            fun readDomainFromPrefs(): String? {
                val preferenceManager = PreferencesManager.getInstance()
                return PreferencesManager.preferences.getString(
                    preferenceManager.buildKey("site_settings_event_manager_domain_preference_key", "appLevelPreferences"),
                    null
                )
            }
            // Checks the logger's own token field, while requestToken is what the request carries.
            if (token.isNullOrEmpty()) {
                EvdeDex.errorWithCause(TAG, ErrorCode.ERR_0000015B,"sendLogsToEventManager: Failed to send logs to Event Manager. Missing Token", null)
                return
            }

            // Preferences are read only when no domain is cached, and a found value stays in the
            // field for later sends.
            if (domain.isNullOrEmpty()) {
                domain = readDomainFromPrefs()
                if (domain.isNullOrEmpty()) {
                    EvdeDex.errorWithCause(TAG, ErrorCode.ERR_0000015B, "sendLogsToEventManager: Failed to send logs to Event Manager. Missing domain", null)
                    return
                }
            }
            EvdeDex.debug(TAG, "sendLogsToEventManager: Sending logs to event manager....", null)
            SendLogsTask(
                domain = domain,
                brandId = brandId,
                token = requestToken,
                events = events,
                pendingEventIds = pendingEventIds,
                callback = object : ResultCallback<Any?, Throwable> {
                    override fun onError(throwable: Throwable) {
                        val ex = throwable as Exception
                        EvdeDex.error(
                            TAG,
                            ErrorCode.ERR_0000015B,
                            "sendLogsToEventManager: Failed to send logs to event manager. {$ex}"
                        )
                    }

                    override fun onSuccess(msg: Any?) {
                        val result = msg as String
                        EvdeDex.logInfoFallback(TAG,
                            "sendLogsToEventManager: Successfully $result events by event manager. Clear events from cache"
                        )
                        // Clears both the in-memory list and the brand's preference key, so a
                        // following sendCachedLogs for this brand finds nothing until new events
                        // are stored.
                        logCache.storedLogs.clear()
                        val key = logCache.buildKey(
                            name = brandId,
                            keyPrefix = "log_service_type_event_manager"
                        )
                        EvdeDex.logDebugFallback("LogPreferences", "Clear logs from preferences for a key: {$key}")
                        logCache.prefs?.edit()?.remove(key)?.apply()
                    }
                }
            ).execute()
        } catch (ex: Exception) {
            // Catches failures from the preference read or from starting the task; send failures
            // arrive in onError instead.
            EvdeDex.errorWithCause(
                TAG,
                ErrorCode.ERR_0000015B,
                "sendLogsToEventManager: Failed to send logs to event manager. {$ex}",
                null
            )
        }
    }

    companion object {
        private const val TAG = "EventManagerService"
    }
}
