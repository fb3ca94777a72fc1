/*
 * Requests the FMC status from remote config; CheckIsFmcEnabledResultListener then saves the
 * result to the view model's preferences.
 */
package com.jalvador.converged.ui.mainactivity

import android.app.Activity
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper

class CheckIsFmcEnabledAction(
   val activity: Activity,
   val model: MainActivityViewModel
) {

   operator fun invoke() {
      RemoteConfigHelper().getFmcStatus(activity, CheckIsFmcEnabledResultListener(model))
   }
}
