/*
 * Handles Braze push broadcasts. The received, opened and dismissed actions are each logged to
 * analytics through trackPushEvent, which reads the title, body and deep link from the same intent
 * extras that onReceive reads. Opening a push also stores any campaign id in preferences. It then
 * launches either MainActivity carrying the deep link and its extras, or the app's default launch
 * intent. Any other action is only logged.
 */
package com.jalvador.converged.notifications

import analytics.events.AnalyticsTracker
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.ui.mainactivity.MainActivity
import logging.Logger

class BrazeBroadcastReceiver : BroadcastReceiver() {

    /**
     * Builds a property map that falls back to an empty string for a missing title or body, so
     * every event carries all three keys, then sends the map as a Dynatrace action.
     */
    fun trackPushEvent(eventName: String, intent: Intent, packageName: String) {
        val properties = hashMapOf<String, String>()

        intent.getStringExtra("t")?.let {
            properties["pushTitle"] = it
        } ?: run {
            properties["pushTitle"] = ""
        }

        intent.getStringExtra("a")?.let {
            properties["pushBody"] = it
        } ?: run {
            properties["pushBody"] = ""
        }

        // Falls back to the package name when the push carries no deep link
        intent.getStringExtra("uri")?.let {
            properties["pushDeepLink"] = it
        } ?: run {
            properties["pushDeepLink"] = packageName
        }

        AnalyticsTracker.logDynatraceAction(eventName, properties)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        val title = intent.getStringExtra("t")
        val message = intent.getStringExtra("a")
        val deeplink = intent.getStringExtra("uri")
        // Only the exact strings "true" or "false" parse; any other text, or a missing extra,
        // gives false.
        val useWebView = intent.getStringExtra("ab_use_webview")?.toBooleanStrictOrNull() ?: false

        Logger.debug("Received intent with action $action and deeplink $deeplink")

        if (action == "com.braze.push.intent.NOTIFICATION_RECEIVED") {
            context.packageName.let {
                trackPushEvent("pushReceived", intent, it)
            }
            Logger.debug("Received push notification.")
        } else if (action == "com.braze.push.intent.NOTIFICATION_OPENED") {
            context.packageName.let {
                trackPushEvent("pushClicked", intent, it)
            }
            // The campaign id is read from the nested "extra" bundle. When it is absent, nothing
            // is written and any earlier stored value stays.
            val campaignId =
                intent.getBundleExtra("extra")?.getString("campaign_id")
            campaignId?.let {
                JalvaDorApp.instance.dependencyInjector.getPreferencesUtils().putString("campaign_id", it)
            }
            // With a deep link, MainActivity is targeted explicitly. FLAG_ACTIVITY_NEW_TASK is set
            // because a receiver's context is not an activity, and starting an activity from such
            // a context needs a new task.
            val launchIntent = if (deeplink != null) {
                Intent().apply {
                    data = Uri.parse(deeplink)
                    putExtra("use_webview", useWebView)
                    putExtra("title", title)
                    putExtra("message", message)
                    putExtra("BRAZE_DEEPLINK_WEBVIEW_FILTER", true)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    component = ComponentName(context, MainActivity::class.java)
                }
            } else {
                // Without a deep link, the app's own launch intent opens it at its default entry
                // point.
                context.packageManager.getLaunchIntentForPackage(context.packageName)
            }
            context.startActivity(launchIntent)
        } else if (action == "com.braze.push.intent.NOTIFICATION_DELETED") {
            context.packageName.let {
                trackPushEvent("pushDismissed", intent, it)
            }
            Logger.debug("Received push notification deleted intent.")
        } else {
            Logger.debug("Ignoring intent with unsupported action $action")
        }
    }
}
