package com.jalvador.converged.tracking

import useraction.ActionReporter

/**
 * Names the current user action as a touch on [eventName].
 */
fun ActionReporter.modifyTouchAction(eventName: String) {
    modifyAction { name("Touch on $eventName") }
}
