/*
 * Shows a one-time passcode from the PingID SDK and lets the user request a fresh one. A passcode
 * is requested when the screen resumes and again on each button press. Both paths pass a callback
 * to the SDK, post its result back with runOnUiThread, and apply it only if the fragment still has
 * a view. The button stays disabled while a press-triggered request is pending. The other controls
 * open the account settings page in a web view, or go back through the NavController found in
 * onViewCreated.
 */
package com.jalvador.converged.ui.mfa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import analytics.events.AnalyticsTracker
import com.dynatrace.android.agent.Dynatrace
import com.jalvador.android.youraccount.R
import logging.Logger
import syvania.PingID

class OtpFragment : Fragment() {
    /**
     * Set in onViewCreated; the settings and back click handlers rely on it being initialized
     * there.
     */
    lateinit var navController: NavController

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_otp, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Re-enables the button on every resume in case a press left it disabled before the screen
        // was left.
        requireView().findViewById<Button>(R.id.otpBtn).isEnabled = true
        try {
            // The SDK reports the passcode asynchronously; the view is updated on the UI thread
            PingID.getInstance().getRestrictiveOneTimePasscode { result ->
                val otp: String? = when (result.second) {
                    PingID.PIDOneTimePasscodeStatus.PIDOneTimePasscodeOK -> {
                        result.first
                    }
                    else -> {
                        Logger.e("Error getting OneTimePasscode ${result.second.name}")
                        null
                    }
                }
                // Runs only while the fragment has an activity and a view; otherwise the result is dropped.
                activity?.runOnUiThread {
                    // Reading view rather than calling requireView avoids a crash when the
                    // callback arrives after the view is destroyed.
                    val root = view ?: return@runOnUiThread
                    root.findViewById<Button>(R.id.otpBtn).isEnabled = true
                    otp?.let {
                        root.findViewById<TextView>(R.id.otpText).text = otp
                    }
                }
            }
        } catch (e: Exception) {
            // When the SDK call itself throws, the error is reported and the button is re-enabled
            // so it is not left disabled.
            Dynatrace.reportError("exception_name", e)
            requireView().findViewById<Button>(R.id.otpBtn).isEnabled = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsTracker.logDynatraceAction("more/mfa/codetoconfirmsignin", null)

        // The controller is looked up from the otpScreen view inside this fragment's layout.
        navController =
            Navigation.findNavController(requireView().findViewById(R.id.otpScreen))

        requireView().findViewById<Button>(R.id.otpBtn).setOnClickListener {
            // Disabled to block repeat requests until the callback or the catch block turns it
            // back on.
            requireView().findViewById<Button>(R.id.otpBtn).isEnabled = false
            try {
                // The SDK reports the passcode asynchronously; the view is updated on the UI thread
                PingID.getInstance().getRestrictiveOneTimePasscode { result ->
                    val otp = when (result.second) {
                        PingID.PIDOneTimePasscodeStatus.PIDOneTimePasscodeOK -> {
                            result.first
                        }
                        else -> {
                            Logger.e("Error getting OneTimePasscode ${result.second.name}")
                            null
                        }
                    }
                    activity?.runOnUiThread {
                        // Applies the same guard as the onResume path: the result is dropped if
                        // the view is gone.
                        val root = this@OtpFragment.view ?: return@runOnUiThread
                        root.findViewById<Button>(R.id.otpBtn).isEnabled = true
                        otp?.let {
                            root.findViewById<TextView>(R.id.otpText).text = otp
                        }
                    }
                }
            } catch (e: Exception) {
                Dynatrace.reportError("exception_name", e)
                requireView().findViewById<Button>(R.id.otpBtn).isEnabled = true
            }
        }
        requireView().findViewById<Button>(R.id.tfEditSettings).setOnClickListener {
            // Logs the link click with the settings URL and its label before navigating.
            AnalyticsTracker.logLinkClick("internal_link", getString(R.string.ecare_url), getString(R.string.edit_settings), null)
            val action = OtpFragmentDirections.actionGlobalToWebviewFragment(
                getString(R.string.ecare_url),
                getString(R.string.online_account)
            )
            // Opens the settings URL in the web view screen, titled with the online account string
            // and using the default colours from OtpFragmentDirections.
            navController.navigate(action)
        }
        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener {
            navController.navigateUp()
        }
    }
}
