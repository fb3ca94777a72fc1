/*
 * Shows an animated screen with two choices after app password creation, retry or try later. On
 * view creation it loads a Lottie asset and reports any load failure to Dynatrace. It then runs
 * animateTo on the same view from 0 to 1 with 1300 and wires the two buttons. Retry navigates up
 * one destination. Try later logs an analytics action and opens a TwoFactorLocationDialogFragment
 * whose primary button navigates to the home screen.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.airbnb.lottie.LottieAnimationView
import com.dynatrace.android.agent.Dynatrace
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.onboarding.OnboardingAnimationCallbacks
import com.jalvador.converged.util.animateTo
import analytics.events.AnalyticsTracker

class TwoFactorCreateAppPasswordErrorFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_two_factor_create_app_password_error, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A failure to load the asset is reported rather than thrown, so the rest of the setup
        // below still runs.
        try {
            view.findViewById<LottieAnimationView>(R.id.googlyEyesAnimationView)
                .setAnimation("whoops_animation.json")
        } catch (e: Exception) {
            Dynatrace.reportError("exception_name", e)
        }

        animateTo(
            0f,
            1f,
            1300,
            object : OnboardingAnimationCallbacks {
                override fun onAnimationEnd() {
                }
            },
            view.findViewById<LottieAnimationView>(R.id.googlyEyesAnimationView))

        view.findViewById<Button>(R.id.buttonRetry).setOnClickListener {
            // navigateUp returns to whichever destination opened this screen.
            findNavController().navigateUp()
        }

        view.findViewById<Button>(R.id.buttonTryLater).setOnClickListener {
            AnalyticsTracker.logDynatraceAction("more/mfa/setuptwofactorverification/passwordlater", null)
            showTwoFactorInformationScreen()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun showTwoFactorInformationScreen() {
        val dialog = TwoFactorLocationDialogFragment.newInstance(
            object :
                TwoFactorLocationDialogFragment.DialogListener {
                override fun onDialogPrimaryButtonClick() {
                    // This navigates by bare action id, so the home screen gets neither
                    // deepLinkDestination nor animateHomeScreen.
                    findNavController().navigate(R.id.action_twoFactorCreateAppPasswordErrorFragment_to_cableHomeFragment)
                }
            },
            getString(R.string.mfa_information_screen_title),
            getString(R.string.mfa_information_screen_subtitle)
        )
        // The dialog only appears while the fragment has an activity; with a null activity nothing
        // is shown.
        activity?.let { dialog.show(it.supportFragmentManager, "TwoFactorLocationDialogFragment") }
    }

}
