/*
 * Publishes MFA rollout state from remote config into the given LiveData: the threshold when
 * deployment is on, otherwise null.
 */
package com.jalvador.converged.repository

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import app.converged.api.ActivityCapabilityChecker

class MfaDeployRepo : ActivityCapabilityChecker {
    override fun checkAvailability(
        activity: Activity,
        liveData: MutableLiveData<Boolean?>
    ) {
        // Setting value requires this callback to run on the main thread.
        RemoteConfigHelper.getInstance().isMfaDeploy(activity) { isMfaDeploy, mfaThreshold ->
            if (isMfaDeploy) {
                liveData.value = mfaThreshold
            } else {
                liveData.value = null
            }
        }
    }
}
