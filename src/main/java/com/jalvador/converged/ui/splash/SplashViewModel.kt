/*
 * Decides once per launch whether the What's New screen should appear by comparing the version
 * name stored in preferences with the running one, and publishes the answer through a LiveData
 * that the splash screen observes. versionCheck also maintains the
 * HAS_USER_DISMISSED_WHATS_NEW_SCREEN flag and then stores a version name, so later launches of
 * the same version show the screen only until confirmWhatsNewDismissed sets the flag.
 */
package com.jalvador.converged.ui.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.convertAndRemoveVersionPatch
import app.converged.api.FeatureToggle

class SplashViewModel(
    private val versionRepo: FeatureToggle,
    private val sharedPreferences: IPreferenceUtils
) : ViewModel() {

    private val _displayWhatsNewScreenLiveData = MutableLiveData<Boolean>()

    fun getDisplayWhatsNewScreenLiveData(): LiveData<Boolean> = _displayWhatsNewScreenLiveData

    private fun persistVersion() {
        sharedPreferences.putString("VERSION_NAME", "22.3.108")
    }

    fun confirmWhatsNewDismissed() {
        sharedPreferences.putBoolean("HAS_USER_DISMISSED_WHATS_NEW_SCREEN", true)
    }

    /*
        Function to check if the What's New screen should show on startup.
     */
    fun versionCheck(isHotFix: Boolean, currentVersionName: String) {
        val shouldDisplayWhatsNew: Boolean?
        val hasDismissedWhatsNewOfCurrentVersion: Boolean?

        val whatsNewFeatureToggle = versionRepo.isEnabled()
        val persistedVersionName =
            sharedPreferences.getString("VERSION_NAME")?.convertAndRemoveVersionPatch()

        val versionCodeExists = (sharedPreferences.getInt("VERSION_CODE") ?: 0) > 0
        hasDismissedWhatsNewOfCurrentVersion =
            sharedPreferences.getBoolean("HAS_USER_DISMISSED_WHATS_NEW_SCREEN")

        val persistedVersionSufficientlyPastSupportedVersionNumber = (persistedVersionName ?: 0.0) > 0.0

        val persistedVersionSufficientlyPastAndNotEqualToSupportedVersionNumber =
            persistedVersionSufficientlyPastSupportedVersionNumber &&
                    persistedVersionName != currentVersionName.convertAndRemoveVersionPatch()

        shouldDisplayWhatsNew = when {
            isHotFix -> false
            // With no stored name that converts above 0.0, a positive VERSION_CODE decides the
            // outcome: the dismissal is cleared and the screen shows; otherwise the dismissal is
            // set and the screen stays hidden.
            !persistedVersionSufficientlyPastSupportedVersionNumber -> {
                if (versionCodeExists) {
                    sharedPreferences.putBoolean("HAS_USER_DISMISSED_WHATS_NEW_SCREEN", false)
                    true
                } else {
                    sharedPreferences.putBoolean("HAS_USER_DISMISSED_WHATS_NEW_SCREEN", true)
                    false
                }
            }

            // Reset value of hasDismissedWhatsNewOfCurrentVersion after version upgrade
            persistedVersionSufficientlyPastAndNotEqualToSupportedVersionNumber -> {
                // Stored and current names convert to different values, so a different version ran
                // last: the old dismissal is cleared and the screen shows.
                sharedPreferences.putBoolean("HAS_USER_DISMISSED_WHATS_NEW_SCREEN", false)
                true
            }
            // Reached only when the stored version equals the current one, so the screen shows
            // just until the user dismisses it.
            !persistedVersionSufficientlyPastAndNotEqualToSupportedVersionNumber && !hasDismissedWhatsNewOfCurrentVersion -> true
            !persistedVersionSufficientlyPastSupportedVersionNumber && whatsNewFeatureToggle && !hasDismissedWhatsNewOfCurrentVersion -> true

            else -> false
        }

        _displayWhatsNewScreenLiveData.value = shouldDisplayWhatsNew

        // Runs after every decision, hotfix builds included, so the next launch compares against
        // the name written here.
        persistVersion()
    }
}
