/*
 * Supplies onboarding screens to the UI through onboardingScreens, which stays empty until
 * getOnboardingScreens runs. Remote config is tried first, and the bundled asset is parsed instead
 * when that fetch fails or yields null.
 */
package com.jalvador.converged.ui.onboarding

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.converged.api.DeviceRegistrar
import com.google.gson.Gson
import com.jalvador.converged.model.onboarding.OnboardingScreens
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import com.jalvador.converged.util.loadFileFromAssets

class OnboardingViewModel (val deviceRepo: DeviceRegistrar) : ViewModel() {
	val deviceId: String
		get() = deviceRepo.getDeviceId()

	var onboardingScreens = MutableLiveData<OnboardingScreens>()

	fun getOnboardingScreens(activity: Activity) {

		RemoteConfigHelper.getInstance().getOnboardingScreens(
			activity,
			object : RemoteConfigHelper.FetchOnboardingCompleteCallback {
				override fun onComplete(isSuccess: Boolean, screens: OnboardingScreens?) {
					if (isSuccess && screens != null) {
						// postValue lets this callback run off the main thread, and observers
						// still get the value on the main thread.
						onboardingScreens.postValue(screens)
					} else {
						val onboardingConfigJson = Gson().fromJson(
							loadFileFromAssets(activity, "onboarding2.json"),
							OnboardingScreens::class.java
						)
						onboardingScreens.postValue(onboardingConfigJson)
					}
				}
			}
		)

	}
}
