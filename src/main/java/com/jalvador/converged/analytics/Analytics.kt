/*
 * Declares screen-view and named-event logging, with event parameters added through an EventScope
 * builder block.
 */
package com.jalvador.converged.analytics

import analyticsevents.EventScope

interface Analytics {
    fun logScreenView(screenName: String, className: String? = null)
    fun logEvent(eventName: String, eventBuilderBlock: EventScope.() -> Unit = {})
}
