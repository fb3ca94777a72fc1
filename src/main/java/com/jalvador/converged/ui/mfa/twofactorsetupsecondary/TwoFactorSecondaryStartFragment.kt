/*
 * Entry screen for picking a backup two-factor method: email, phone or text. Each button logs an
 * analytics action path and then navigates with the generated
 * TwoFactorSecondaryStartFragmentDirections. When the view is created, the screen hides the host's
 * navigation bar, which requires the host activity to be a MainActivity, and sets firstLaunch on
 * the application singleton. The nav controller is set before the click handlers are attached, and
 * the handlers use it.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.ui.mainactivity.MainActivity
import kotlinx.android.synthetic.main.fragment_twofactor_secondary_start.*
import analytics.events.AnalyticsTracker

class TwoFactorSecondaryStartFragment : Fragment() {

    lateinit var navController: NavController


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_twofactor_secondary_start,
            container, false
        )
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is resolved from the inflated root view and must be set before any button handler
        // runs.
        navController = Navigation.findNavController(twoFactorSecondaryStartScreen)

        (activity as MainActivity).hideNavigationBar()

        emailButton.setOnClickListener {
            // The event is logged before navigate, so it is recorded even if the navigation is
            // then rejected.
            AnalyticsTracker.logDynatraceAction("more/mfa/setuptwofactorverification/backup/email", null)
            val action = TwoFactorSecondaryStartFragmentDirections.actionTwoFactorSecondaryStartFragmentToTwoFactorSecondaryEmailStartFragment()
            navController.navigate(action)
        }

        phoneButton.setOnClickListener {
            AnalyticsTracker.logDynatraceAction("more/mfa/setuptwofactorverification/backup/phone", null)
            val action =
                    TwoFactorSecondaryStartFragmentDirections.actionTwoFactorSecondaryStartFragmentToTwoFactorSecondaryPhoneStartFragment()
            navController.navigate(action)
        }


        textButton.setOnClickListener {
            // The text button logs under the "sms" path, not "text".
            AnalyticsTracker.logDynatraceAction("more/mfa/setuptwofactorverification/backup/sms", null)
            val action =
                    TwoFactorSecondaryStartFragmentDirections.actionTwoFactorSecondaryStartFragmentToTwoFactorSecondaryTextStartFragment()
            navController.navigate(action)
        }

        // firstLaunch is set to true every time this view is created, not just the first time. It
        // lives on the app-wide singleton, so the value outlasts this fragment.
        val VmApplication = JalvaDorApp.instance
        VmApplication.firstLaunch = true

    }

}
