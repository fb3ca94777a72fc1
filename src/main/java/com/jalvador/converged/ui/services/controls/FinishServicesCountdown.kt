/*
 * Ends a named countdown by reporting it finished, then clearing its running flag.
 */
package com.jalvador.converged.ui.services.controls

private fun SpendControlsViewModel.finishServicesCountdown(countdownType: String) {
    timerFinished(countdownType)
    setCountdownFlagRunning(countdownType, false)
}
