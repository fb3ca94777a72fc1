/*
 * Sends app analytics to two backends: Firebase events and user properties, and Dynatrace errors
 * and actions. Callers pass plain strings, which are packed into a Bundle under fixed parameter
 * names and logged through the shared firebaseAnalytics instance, with links first shortened by
 * sanitizeLink. The additional-parameter helpers all end in logScreenParams, and logFragmentScreen
 * ends in logScreenView. setUserIdentifiers copies stored ids from preferences into Firebase user
 * properties.
 */
package analytics.events

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dynatrace.android.agent.Dynatrace
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.PreferenceUtils
import logging.Logger

@Suppress("MemberVisibilityCanBePrivate")
object AnalyticsTracker {
    /**
     * Initialized on first access to the object, so JalvaDorApp.instance must exist by then;
     * setUserIdentifiers reads its ids from here.
     */
    var preferences: IPreferenceUtils = PreferenceUtils(JalvaDorApp.instance.applicationContext)

    /**
     * Single Firebase instance, also used directly by ContentEventReporter.
     */
    val firebaseAnalytics: FirebaseAnalytics = Firebase.analytics

    /**
     * Analytics firebase events
     */
    fun logLinkClick(eventName: String, linkDestination: String, linkText: String, linkFileType: String? = null) {
        val destinationLink =  sanitizeLink(linkDestination)
        val bundle = Bundle().apply {
            putString("link_destination", destinationLink)
            putString("link_text", linkText)
            // The file type is added only when given, so events without it carry just two
            // parameters.
            linkFileType?.let { putString("link_file_type", linkFileType) }
        }
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    fun logLogin(method: String, accountBus: String, accountType: String) {
        val bundle = Bundle().apply {
            putString("method", method)
            putString("accountBus", accountBus)
            putString("accountType", accountType)
        }
        firebaseAnalytics.logEvent("login", bundle)
    }

    fun logSubscriberChange(subscriberId: String) {
        val bundle = Bundle().apply {
            putString("subscriberID", subscriberId)
        }
        firebaseAnalytics.logEvent("subscriber_change", bundle)
    }

    fun logConversationEvent(eventName: String, loyaltyConversationId: String) {
        val bundle = Bundle().apply {
            putString("conversationID", loyaltyConversationId)
        }
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    /**
     * Analytics dynatrace events
     */
    fun logWebviewError(tag: String?, errorCode: Int, description: String, failingUrl: String?) {
        val errorMsg = String.format(
            JalvaDorApp.instance.getString(R.string.webview_error_msg_fmt),
            failingUrl,
            errorCode,
            description
        )
        val map = HashMap<String, Any>().apply {
            put("error", errorMsg)
        }
        // The message is reported as the map's string form, {error=...}, with error code 0.
        Dynatrace.reportError(map.toString(), 0)
    }

    fun logException(exception: Exception) {
        Dynatrace.reportError("exception_name", exception)
    }

    fun logDynatraceMessage(message: String, map: HashMap<String, Any>) {
        // The map is appended by its toString, so entries appear as {key=value, ...} after the
        // message.
        Dynatrace.reportError("$message $map", 0)
    }

    fun setUserIdentifiers() {
        // householdID comes from the first of three stored keys that is present; a later key is
        // read only when the earlier ones are null, so at most one value is set.
        preferences.getString("tip_household_id")?.let {
            AnalyticsTracker.addUserProperty("householdID", it)
        } ?: run {
            preferences.getString("HOUSEHOLD_ID")?.let {
                AnalyticsTracker.addUserProperty("householdID", it)
            }?: run {
                preferences.getString("myvm.login.HouseholdID")?.let {
                    AnalyticsTracker.addUserProperty("householdID", it)
                }
            }
        }
        // Subscriber and mobile account ids are set independently; a missing key leaves that
        // property unchanged.
        preferences.getString("SUBSCRIBER_ID")?.let {
            AnalyticsTracker.addUserProperty("subscriberID", it)
        }
        preferences.getString("ECARE_CUSTOMER_ID")?.let {
            AnalyticsTracker.addUserProperty("mobileActID", it)
        }
    }

    // Sets a Firebase user property
    fun addUserProperty(name: String, value: String) {
        firebaseAnalytics.setUserProperty(name, value)
    }

    fun modifyUserAction(name: String) {
        // Renames the current Dynatrace user action through the SDK's modifier callback.
        Dynatrace.modifyUserAction { it.actionName = name }
    }

    fun logDynatraceAction(name: String, extraValues: HashMap<String, String>?) {
        // Values can only be attached between enterAction and leaveAction; with null extraValues
        // the action is still opened and closed, carrying only its name.
        val action = Dynatrace.enterAction(name)
        val message = "Dynatrace logging: name -> $name extraValues -> $extraValues"
        Logger.info(message)
        extraValues?.forEach { (key, value) ->
            action.reportValue(key, value)
        }
        action.leaveAction()
    }

    fun logEvent(eventName: String) {
        val params = Bundle()
        firebaseAnalytics.logEvent(eventName, params)
    }

    fun logAdditionalParam(screenName: String, key: AdditionalParamsKey, value: String) {
        val map = mapOf(key.key to value)
        logScreenParams(screenName, map)
    }

    fun logScreenParams(screenName: String, params: Map<String, String>) {
        val eventName = "Additional_Parameters"
        val bundle = Bundle()
        bundle.putString("screen_name", screenName)
        // map is used only for its side effect: each entry becomes a string parameter, and a key
        // named screen_name would replace the one set above.
        params.map { (param, value) -> bundle.putString(param, value) }
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    fun logAdditionalParams(screenName: String, params: Pair<AdditionalParamsKey, AdditionalParamsValue>) {
        // Both enum wrappers are unwrapped to strings and sent as a single-entry
        // Additional_Parameters event.
        val map = mapOf(params.first.key to params.second.value)
        logScreenParams(screenName, map)
    }

    fun logScreenView(screenName: String, screenClass: String?) {
        val eventName = "screen_view"
        val bundle = Bundle()
        bundle.putString("screen_name", screenName)
        bundle.putString("screen_class", screenClass)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    fun logFragmentScreen(screenName: String, className: Fragment) {
        // Uses the fragment's runtime class name as screen_class; for an anonymous class
        // simpleName is null, so null is stored.
        logScreenView(screenName, className::class.simpleName)
    }

    fun logContentClick(eventName: String, contentName: String, contentLink: String, contentScreenName: String) {
        val bundle = Bundle().apply {
            putString("content_name", contentName)
            putString("content_link", sanitizeLink(contentLink))
            putString("content_screen_name", contentScreenName)
        }
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    // Drops the "https://" prefix and, for long links, the query string
    fun sanitizeLink(link: String): String {
        var sanitizedLink = link.replace("https://", "")
        val maxUrlLength = 100
        val linkLength = sanitizedLink.length
        val paramsIndex = sanitizedLink.indexOf("?")
        return if (linkLength > maxUrlLength && paramsIndex > 0) {
            sanitizedLink.removeRange(paramsIndex, linkLength)
        } else sanitizedLink
    }
}
