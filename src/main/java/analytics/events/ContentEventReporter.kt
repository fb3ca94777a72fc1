/*
 * Logs one Firebase content event per call through AnalyticsTracker's shared instance, after
 * writing all arguments to the info log. It holds no state and is open for subclassing.
 */
package analytics.events

import android.os.Bundle
import logging.Logger

/**
 * Class to hold all generic firebase content events
 */
open class ContentEventReporter {
    companion object {
        private const val FB_PARAM_CONTENT_NAME = "content_name"
        private const val FB_PARAM_CONTENT_LINK = "content_link"
        private const val FB_PARAM_CONTENT_POSITION = "content_position"
        private const val FB_PARAM_CONTENT_SCREEN_NAME = "content_screen_name"
    }

    /**
     * Reports a content item with the [eventName] event.
     * The event contains content_name, content_link, content_position and content_screen_name
     * params.
     */
    open fun reportContent(
        eventName: String,
        contentId: String?,
        contentName: String,
        contentLink: String,
        contentPosition: Int,
        contentScreenName: String?
    ) {
        Logger.info("Report $eventName with contentId: $contentId, contentName: $contentName, contentLink: $contentLink, " +
                "contentPosition: $contentPosition, contentScreenName: $contentScreenName")
        val params = Bundle().apply {
            putString(FB_PARAM_CONTENT_NAME, contentName)
            // The link is shortened by the AnalyticsTracker.sanitizeLink rule, so long links lose
            // their query string.
            putString(FB_PARAM_CONTENT_LINK, AnalyticsTracker.sanitizeLink(contentLink))
            // Position is sent as text, for example 3 becomes "3"; contentId is only logged, never
            // sent.
            putString(FB_PARAM_CONTENT_POSITION, contentPosition.toString())
            // A null screen name is stored as a null value under this key.
            putString(FB_PARAM_CONTENT_SCREEN_NAME, contentScreenName)
        }
        AnalyticsTracker.firebaseAnalytics.logEvent(eventName, params)
    }
}
