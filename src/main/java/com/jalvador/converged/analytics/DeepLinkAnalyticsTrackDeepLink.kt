package com.jalvador.converged.analytics

import analyticsevents.EventScope
import com.evdedex.lpdatepicker.withoutQueryParameters
import java.net.URI

/**
 * Being a Function1 over EventScope, an instance can be passed directly as logEvent's builder
 * block.
 */
internal class DeepLinkUrlParameter(val uri: URI) : Function1<EventScope, Unit> {
    override fun invoke(eventScope: EventScope) {
        eventScope.addParameter("deep_link_url", uri.withoutQueryParameters().toString())
    }
}

/**
 * Logs an app link opened from a web page; the logged address has no query.
 */
fun Analytics.trackDeepLink(uri: URI) {
    logEvent("deep_link", DeepLinkUrlParameter(uri))
}
