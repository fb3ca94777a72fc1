/*
 * Records an external_link event with the destination, passed through withoutQueryParameters
 * before conversion to text, and the call-to-action title as link_text.
 */
package com.jalvador.converged.analytics.events

import com.evdedex.lpdatepicker.withoutQueryParameters
import com.jalvador.converged.analytics.Analytics
import java.net.URI

fun Analytics.logExternalLinkOpened(
    destination: URI,
    ctaTitle: String
) {
    logEvent("external_link") {
        addParameter("link_destination", destination.withoutQueryParameters().toString())
        addParameter("link_text", ctaTitle)
    }
}
