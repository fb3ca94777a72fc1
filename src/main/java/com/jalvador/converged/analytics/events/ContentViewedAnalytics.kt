/*
 * Records a content_viewed event with the same three parameter keys and values as the tapped
 * event, so tapped and viewed events can be matched.
 */
package com.jalvador.converged.analytics.events

import com.evdedex.lpdatepicker.withoutQueryParameters
import com.jalvador.converged.analytics.Analytics
import java.net.URI

fun Analytics.logContentViewed(
    screenName: String,
    contentDescription: URI,
    section: String
) {
    logEvent("content_viewed") {
        addParameter("content_link", contentDescription.withoutQueryParameters().toString())
        addParameter("content_name", section)
        addParameter("content_screen_name", screenName)
    }
}
