/*
 * Callback that stores FMC_ENABLED as true only when both isNetAddressEnabled and isBbrEnabled are
 * true.
 */
package com.jalvador.converged.ui.mainactivity

class CheckIsFmcEnabledResultListener(val model: MainActivityViewModel) : (Boolean, Boolean) -> Unit {
  override operator fun invoke(isNetAddressEnabled: Boolean, isBbrEnabled: Boolean) {
    model.sharedPreferences.putBoolean("FMC_ENABLED", isNetAddressEnabled && isBbrEnabled)
  }
}
