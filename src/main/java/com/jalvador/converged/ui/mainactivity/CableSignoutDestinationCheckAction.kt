/*
 * Invoking stores the given MFA flag in the view model's mfaStatusData.
 */
package com.jalvador.converged.ui.mainactivity

class CableSignoutDestinationCheckAction(val model: MainActivityViewModel, val isMfa: Boolean) {
  operator fun invoke() {
    model.mfaStatusData.value = isMfa
  }
}
