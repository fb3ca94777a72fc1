/*
 * Sends analytics to Firebase by running the caller's block on a fresh EventBuilder, which gathers
 * the parameters into a string map, then passing that map as a Bundle. Screen views take the same
 * path as a screen_view event.
 */
package com.jalvador.converged.analytics

import analyticsevents.EventScope
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

class FirebaseAnalyticsImpl : Analytics {

    val firebaseAnalytics: FirebaseAnalytics = Firebase.analytics

    override fun logScreenView(screenName: String, className: String?) {
        logEvent("screen_view") {
            addParameter("screen_name", screenName)
            className?.let {
                addParameter("screen_class", it)
            }
        }
    }

    override fun logEvent(eventName: String, eventBuilderBlock: EventScope.() -> Unit) {
        val eventBuilder = EventBuilder().apply(eventBuilderBlock)
        val args = eventBuilder.params.toList().toTypedArray()
        firebaseAnalytics.logEvent(eventName, bundleOf(*args))
    }

    class EventBuilder : EventScope {
        val params = mutableMapOf<String, String>()
        override fun addParameter(key: String, value: String) {
            // A repeated key keeps only its last value, because parameters are stored as map
            // entries.
            params[key] = value
        }
    }
}
