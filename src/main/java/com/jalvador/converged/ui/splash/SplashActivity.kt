/*
 * Shows an animated logo while an app-update check runs, then opens onboarding, the What's New
 * screen or the main screen. onCreate registers an observer on the view model's What's New
 * LiveData, starts the animation and hands control to UpdateAppManager, whose callbacks reach
 * goToMainActivity and SplashViewModel.versionCheck. When that posts its Boolean, the observer
 * backfills the stored account type, reads launch extras and starts one next activity before
 * finishing the splash. The account type and added-account flags are shared with other screens
 * through IPreferenceUtils.
 */
package com.jalvador.converged.ui.splash

import analytics.events.AnalyticsTracker
import android.content.Intent
import android.graphics.drawable.Animatable
import android.graphics.drawable.Animatable2
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.ui.common.upgradeapp.UpdateAppManager
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.onboarding.OnboardingActivity
import com.jalvador.converged.ui.whatsnew.WhatsNewActivity
import com.jalvador.converged.util.IPreferenceUtils
import logging.Logger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashActivity : AppCompatActivity() {

    /**
     * Holds the logo drawable only when it is animatable; otherwise it stays null, so
     * startAnimation and stopAnimation do nothing.
     */
    private var animatable: Animatable2? = null

    /**
     * Both are resolved lazily through Koin; the view model outlives configuration changes, so a
     * posted result reaches a recreated activity's observer.
     */
    private val splashViewModel: SplashViewModel by viewModel()
    private val preferenceUtils: IPreferenceUtils by inject()

    companion object {
        const val SKIP_WELCOME = "SKIP_WELCOME"
        const val SKIP_WELCOME_AGAIN = "SKIP_WELCOME_AGAIN"
    }

    /**
     * Fills account_type only when it is unset: a previously added mobile account wins over a
     * cable one, and with neither flag set the value stays null, which sends a normal launch to
     * onboarding.
     */
    private fun checkAddedAccounts() {
        val accountType = preferenceUtils.getString("account_type")
        val alreadyAddedMobileAcc = preferenceUtils.getBoolean("ADDED_MOBILE_ACCOUNT")
        val alreadyAddedCableAcc = preferenceUtils.getBoolean("ADDED_CABLE_ACCOUNT")

        when {
            accountType == null -> {
                when {
                    alreadyAddedMobileAcc -> preferenceUtils.putString("account_type", "mobile")
                    alreadyAddedCableAcc -> preferenceUtils.putString("account_type", "cable")
                }
            }
        }
    }

    private fun checkLatestAppVersion() {
        // Closing the update prompt restarts the animation before continuing, because a
        // new-version notice stops it; an updated app continues straight away.
        UpdateAppManager(this, false, object : UpdateAppManager.Callback {
            override fun onClickButtonClose() {
                startAnimation()
                goToMainActivity()
            }

            override fun onNewVersionAvailable() {
                stopAnimation()
            }

            override fun onUpdatedApp() {
                goToMainActivity()
            }
        }).checkLatestAppVersion()
    }

    private fun goToMainActivity() {
        // A true hotfix resource makes versionCheck skip What's New entirely.
        val hotfix = resources.getBoolean(R.bool.hotfix)
        AnalyticsTracker.logEvent("Realm_Migration_Version_Check")
        splashViewModel.versionCheck(hotfix, "22.3.108")
    }

    private fun setUpAnimation() {
        if (findViewById<ImageView>(R.id.imageJalvaDorLogo).drawable is Animatable) {
            animatable = findViewById<ImageView>(R.id.imageJalvaDorLogo).drawable as Animatable2
        }
    }

    private fun setupVersionObserver() {
        splashViewModel.getDisplayWhatsNewScreenLiveData().observe(
            this, Observer { displayWhatsNewScreen ->
                Logger.log("setupVersionObserver() displayWhatsNewScreen: $displayWhatsNewScreen")
                checkAddedAccounts()
                Logger.log("goToMainActivity called")
                // Missing extras default to false, so a normal launch neither enables debug mode
                // nor skips the welcome flow.
                val isAccountDebugModeEnabled = intent.extras?.getBoolean(SKIP_WELCOME) ?: false
                JalvaDorApp.instance.debugEnabled = isAccountDebugModeEnabled
                val skipWelcomeAgain = intent.extras?.getBoolean(SKIP_WELCOME_AGAIN) ?: false
                Logger.log("isAppium: $isAccountDebugModeEnabled skipWelcomeAgain: $skipWelcomeAgain")

                val accountType = preferenceUtils.getString("account_type")

                // Onboarding takes priority: with no account type, a normal launch onboards even
                // when What's New is due. Either skip extra bypasses that branch, and
                // SKIP_WELCOME_AGAIN also suppresses What's New.
                when {
                    accountType == null && !isAccountDebugModeEnabled && skipWelcomeAgain != true -> {
                        startActivity(Intent(this@SplashActivity, OnboardingActivity::class.java))
                        finish()
                    }
                    displayWhatsNewScreen == true && skipWelcomeAgain != true -> {
                        startActivity(Intent(this@SplashActivity, WhatsNewActivity::class.java))
                        finish()
                    }
                    else -> {
                        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                        finish()
                    }
                }
            }
        )
    }

    private fun startAnimation() {
        animatable?.start()
    }

    private fun stopAnimation() {
        animatable?.stop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        setupVersionObserver()
        // The animation is set up and started before the update check so the logo moves while it
        // runs; a new-version callback can then stop it.
        setUpAnimation()
        startAnimation()
        checkLatestAppVersion()
    }
}
