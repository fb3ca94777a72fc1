package com.jalvador.converged.tracking

import useraction.ActionReporter

/**
 * Names the current user action as a touch on [eventName].
 */
fun ActionReporter.trackModifyTouchAction(eventName: String) {
    modifyUserAction { setValue("Touch on $eventName") }
}
