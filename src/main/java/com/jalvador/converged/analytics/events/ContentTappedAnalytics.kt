/*
 * Records a content_tapped analytics event with three parameters: the content link after
 * withoutQueryParameters, the section as content_name, and the screen name.
 */
package com.jalvador.converged.analytics.events

import com.evdedex.lpdatepicker.withoutQueryParameters
import com.jalvador.converged.analytics.Analytics
import java.net.URI

fun Analytics.logContentTapped(
    screenName: String,
    contentDescription: URI,
    section: String
) {
    logEvent("content_tapped") {
        addParameter("content_link", contentDescription.withoutQueryParameters().toString())
        addParameter("content_name", section)
        addParameter("content_screen_name", screenName)
    }
}
