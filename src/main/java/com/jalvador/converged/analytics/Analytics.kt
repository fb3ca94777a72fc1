package com.jalvador.converged.analytics

import analyticsevents.EventScope

interface Analytics {
    fun logScreenViewEvent(screenName: String, className: String?)
    /**
     * With the default block the event is logged with no parameters.
     */
    fun logEvent(eventName: String, eventBuilderBlock: EventScope.() -> Unit = {})
}
