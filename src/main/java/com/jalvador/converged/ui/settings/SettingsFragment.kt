/*
 * Shows a settings screen whose entries open the security lock, push notification and OTP screens
 * through a NavController. onCreateView inflates the layout. onActivityCreated then paints the
 * status bar black, finds the controller, wires the click listeners and shows or hides the OTP
 * entry from the stored "IS_MFA" flag. onResume relabels the security lock entry from the device's
 * current lock state, and onDetach sets the status bar back to vm_purple.
 */
package com.jalvador.converged.ui.settings

import analytics.events.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.ui.securitylock.SecurityLockManager
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.visible
import org.koin.android.ext.android.inject

class SettingsFragment : Fragment() {

    /**
     * Assigned in onActivityCreated before any listener is attached; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navController: NavController

    /**
     * Resolved from Koin lazily, on first access.
     */
    private val preferenceUtils: IPreferenceUtils by inject()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The bar stays black while this screen is attached; onDetach puts back the purple colour.
        activity?.window?.statusBarColor =
            ContextCompat.getColor(JalvaDorApp.instance.applicationContext, R.color.black)

        // findNavController searches from this view up through its parents and throws
        // IllegalStateException if no NavController is found.
        navController = Navigation.findNavController(
            requireView().findViewById(R.id.settingsFragmentScreen),
        )

        requireView().findViewById<TextView>(R.id.securityLockOption).setOnClickListener {
            // Records an analytics action before navigating; the second argument is passed as
            // null.
            AnalyticsTracker.logDynatraceAction("more.settings.securitylock", null)
            navController.navigate(R.id.action_settingsFragment_to_securityLockFragment, null, null)
        }

        requireView().findViewById<TextView>(R.id.notificationsOption).setOnClickListener {
            AnalyticsTracker.logDynatraceAction("more.settings.notifications", null)
            navController.navigate(R.id.action_settingsFragment_to_pushNotificationsFragment, null, null)
        }

        requireView().findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            navController.navigateUp()
        }

        // The OTP option is only offered when multi-factor authentication is enabled
        val otpOption = requireView().findViewById<View>(R.id.otpOption)
        if(preferenceUtils.getBoolean("IS_MFA")) {
            otpOption.visible()
        } else {
            otpOption.gone()
        }

        // The listener is attached even when the entry is gone, but a gone view cannot be tapped.
        requireView().findViewById<TextView>(R.id.otpOption).setOnClickListener {
            navController.navigate(R.id.action_settingsFragment_to_otpFragment, null, null)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    /**
     * If the fragment is no longer attached to an activity, the safe calls skip the colour change.
     */
    override fun onDetach() {
        super.onDetach()
        activity?.window?.statusBarColor =
            ContextCompat.getColor(
                JalvaDorApp.instance.applicationContext, R.color.vm_purple,
            )
    }

    /**
     * The label is recomputed on every resume, so it follows lock changes made while the screen
     * was in the background.
     */
    override fun onResume() {
        super.onResume()
        setUpUi()
    }

    /**
     * A secure device that can authenticate gets the biometric label, a secure one that cannot
     * gets the PIN label, and an insecure device gets the combined biometric-and-PIN label.
     */
    private fun setUpUi() {
        if (SecurityLockManager.isDeviceSecure()) {
            if (SecurityLockManager.canAuthenticate(requireContext())) {
                requireView().findViewById<TextView>(R.id.securityLockOption).text =
                    getString(R.string.security_lock_screen_biometric)
            } else {
                requireView().findViewById<TextView>(R.id.securityLockOption).text =
                    getString(R.string.security_lock_screen_pin)
            }
        } else {
            requireView().findViewById<TextView>(R.id.securityLockOption).text =
                getString(R.string.security_lock_screen_biometric_and_pin)
        }
    }
}
