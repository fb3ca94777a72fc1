/*
 * Runs the two-factor setup step that asks the user to allow notifications, and moves on to
 * primary pairing once they are on. onViewCreated finds the NavController, builds the AppAuth
 * AuthorizationService and attaches click listeners to the back, allow, no and how-to views. Allow
 * opens system settings, and onResume catches the return: when notifications are enabled it
 * navigates to pairing and starts authentication. Declining shows a location dialog whose button
 * leads to the same pairing-and-authentication path. An authentication error offers a retry, or a
 * dialog that leads to the home screen.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationService
import net.openid.appauth.browser.BrowserDenyList
import net.openid.appauth.browser.Browsers
import net.openid.appauth.browser.VersionRange
import net.openid.appauth.browser.VersionedBrowserMatcher
import net.openid.appauth.connectivity.DefaultConnectionBuilder
import com.dynatrace.android.callback.CallbackCore
import com.dynatrace.android.callback.CallbackCore.ListenerActionType
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.ui.mfa.MfaErrorDialogFragment
import com.jalvador.converged.util.AuthorisationUtil
import androidx.navigation.fragment.findNavController

class TwoFactorSetupEnableNotificationsFragment : Fragment() {

    /**
     * Set in onViewCreated and read by onResume and the companion handlers; because it is
     * lateinit, reading it before the view exists throws.
     */
    lateinit var navController: NavController

    /**
     * Built in setupAuthentication and disposed in onDestroy; startAuthentication reads it, and it
     * is ready because onViewCreated runs before onResume.
     */
    private lateinit var authorizationService: AuthorizationService

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_two_factor_setup_enable_notifications, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The controller is looked up through the enableNotificationsScreen view, so that id must
        // exist in the inflated layout.
        navController =
            Navigation.findNavController(requireView().findViewById<View>(R.id.enableNotificationsScreen))
        // Runs on every view creation, so a recreated view replaces the service instead of sharing
        // the old one.
        setupAuthentication()
        requireView().findViewById<ImageView>(R.id.backButton)
            .setOnClickListener(TwoFactorSetupEnableNotificationsClickListener(this, 0))
        requireView().findViewById<Button>(R.id.tfAllowButton)
            .setOnClickListener(TwoFactorSetupEnableNotificationsClickListener(this, 1))
        requireView().findViewById<Button>(R.id.tfNoButton)
            .setOnClickListener(TwoFactorSetupEnableNotificationsClickListener(this, 2))
        requireView().findViewById<TextView>(R.id.howDoButton)
            .setOnClickListener(TwoFactorSetupEnableNotificationsClickListener(this, 3))
    }

    override fun onResume() {
        super.onResume()
        val notificationManager = NotificationManagerCompat.from(requireContext())

        // Runs on every resume, including the return from the settings screen opened by Allow, so
        // enabling notifications there moves the user on at once; if notifications are already on
        // at first display, this screen is skipped straight to pairing.
        if (notificationManager.areNotificationsEnabled()) {
            val action =
                TwoFactorSetupEnableNotificationsFragmentDirections.actionTwoFactorSetupEnableNotificationsFragmentToTwoFactorPrimaryPairingFragment()
            navController.navigate(action)
            // Authentication starts only after the navigate call has been issued.
            startAuthentication()
        }
    }

    override fun onDestroy() {
        // The isInitialized check covers onDestroy arriving before onViewCreated ran, where
        // touching the lateinit field would throw.
        if (::authorizationService.isInitialized) authorizationService.dispose()
        super.onDestroy()
    }

    private fun navigateToSettings() {
        // Android 8.0 (API 26) and later offer a per-app notification settings screen, chosen
        // through the package extra; older versions fall back to the app details screen, addressed
        // by a URI such as package:<this app's package>.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val settingsIntent = Intent().apply {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra(Settings.EXTRA_APP_PACKAGE, activity?.packageName)
            }
            startActivity(settingsIntent)
        } else context?.let {
            val settingsIntent = Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.parse("package:${it.packageName}")
            }
            startActivity(settingsIntent)
        }
    }

    private fun setupAuthentication() {
        // Builds an AppAuth configuration with the default HTTP connection builder and a deny
        // list; BrowserDenyList rejects each browser its matcher accepts, here the named package
        // with that signature set at version 5.3 or lower, so such a browser is not used for the
        // authorization flow.
        val builder = AppAuthConfiguration.Builder()
        builder.setConnectionBuilder(DefaultConnectionBuilder.INSTANCE)

        // Browser matching for the Samsung browser
        builder.setBrowserMatcher(
            BrowserDenyList(
                VersionedBrowserMatcher("com.sec.android.app.sbrowser", Browsers.SBrowser.SIGNATURE_SET, true, VersionRange.atMost("5.3"))
            )
        )

        // Disposing the previous service before replacing it releases what that instance holds;
        // otherwise a second onViewCreated would leave it undisposed, because onDestroy only sees
        // the newest one.
        if (::authorizationService.isInitialized) authorizationService.dispose()
        // The activity cast relies on the fragment being attached, as it is during onViewCreated.
        authorizationService = AuthorizationService(
            activity as Context,
            builder.build()
        )
    }

    private fun startAuthentication() {
        // Cleared on the shared app instance before every attempt, retries included; this fragment
        // never sets it back to true.
        JalvaDorApp.instance.appReady = false
        // The trailing lambda opens the error dialog, and that dialog's retry button calls this
        // method again, so a failed attempt can be retried any number of times.
        AuthorisationUtil.authenticateWithPingFederate(
            true,
            authorizationService,
            true
        ) { showErrorDialog("") }
    }

    /**
     * Uses errorDialogListener, so the dialog's buttons lead back to startAuthentication or to
     * showTwoFactorInformationScreen.
     */
    private fun showErrorDialog(apiErrorMessage: String) {
        val errorDialog =
            MfaErrorDialogFragment.newInstance(errorDialogListener, apiErrorMessage)
        parentFragmentManager?.let { manager ->
            errorDialog.setTargetFragment(this, 1)
            errorDialog.show(manager, "ErrorDialog")
        }
    }

    /**
     * Retry reuses the same authorizationService; later drops authentication and shows the
     * information dialog that leads home.
     */
    private val errorDialogListener = object : MfaErrorDialogFragment.DialogListener {
        override fun onRetryButtonClick(api: String) {
            startAuthentication()
        }

        override fun onLaterButtonClick(api: String) {
            showTwoFactorInformationScreen()
        }
    }

    /**
     * Reuses TwoFactorLocationDialogFragment with its own title and subtitle; the primary button
     * goes home with default arguments, deepLinkDestination null and animateHomeScreen false, and
     * unlike dialogListener it starts no authentication.
     */
    private fun showTwoFactorInformationScreen() {
        val titleText = getString(R.string.mfa_information_screen_title)
        val subtitleText = getString(R.string.mfa_information_screen_subtitle)
        val dialog = TwoFactorLocationDialogFragment.newInstance(object :
            TwoFactorLocationDialogFragment.DialogListener {
            override fun onDialogPrimaryButtonClick() {
                val homeScreenAction =
                    TwoFactorSetupEnableNotificationsFragmentDirections.actionTwoFactorSetupEnableNotificationsFragmentToCableHomeFragmentFragment()
                this@TwoFactorSetupEnableNotificationsFragment.findNavController().navigate(
                    homeScreenAction
                )
            }
        }, titleText, subtitleText)

        // Shown on the activity's fragment manager; if the fragment is detached, activity is null
        // and nothing appears.
        activity?.let {
            dialog.show(it.supportFragmentManager, "TwoFactorLocationDialogFragment")
        }
    }

    /**
     * Listener for the decline dialog opened by onNoClicked; its button takes the same
     * pairing-and-authentication route as onResume, even though notifications stay off.
     */
    private val dialogListener = object : TwoFactorLocationDialogFragment.DialogListener {
        override fun onDialogPrimaryButtonClick() {
            val action =
                TwoFactorSetupEnableNotificationsFragmentDirections.actionTwoFactorSetupEnableNotificationsFragmentToTwoFactorPrimaryPairingFragment()
            navController.navigate(action)
            startAuthentication()
        }
    }

    companion object {
        /**
         * Each handler wraps its work between CallbackCore.onUserActionEnter and onUserActionExit. Because the exit sits in finally, the
         * pair stays balanced even if navigation throws.
         */
        @JvmStatic
        fun onBackClicked(twoFactorSetupEnableNotificationsFragment: TwoFactorSetupEnableNotificationsFragment, view: View) {
            CallbackCore.onUserActionEnter(
                ListenerActionType.Clicked,
                view
            )
            try {
                // With inclusive set to false, twoFactorSetupLaunchFragment stays on the stack and
                // every screen above it, this one included, is removed.
                twoFactorSetupEnableNotificationsFragment.navController.popBackStack(
                    R.id.twoFactorSetupLaunchFragment,
                    false
                )
            } finally {
                CallbackCore.onUserActionExit(ListenerActionType.Clicked)
            }
        }

        @JvmStatic
        fun onAllowClicked(twoFactorSetupEnableNotificationsFragment: TwoFactorSetupEnableNotificationsFragment, view: View) {
            CallbackCore.onUserActionEnter(
                ListenerActionType.Clicked,
                view
            )
            try {
                // Only opens settings; the outcome is picked up by onResume when the user comes
                // back.
                twoFactorSetupEnableNotificationsFragment.navigateToSettings()
            } finally {
                CallbackCore.onUserActionExit(ListenerActionType.Clicked)
            }
        }

        @JvmStatic
        fun onHowToClicked(twoFactorSetupEnableNotificationsFragment: TwoFactorSetupEnableNotificationsFragment, view: View) {
            CallbackCore.onUserActionEnter(
                ListenerActionType.Clicked,
                view
            )
            try {
                val action =
                    TwoFactorSetupEnableNotificationsFragmentDirections.actionTwoFactorSetupEnableNotificationsFragmentToTwoFactorSetupHowToNotificationsFragment()
                // The how-to screen navigates up when its back button is pressed, and returning
                // here runs onResume again.
                twoFactorSetupEnableNotificationsFragment.navController.navigate(action)
            } finally {
                CallbackCore.onUserActionExit(ListenerActionType.Clicked)
            }
        }

        @JvmStatic
        fun onNoClicked(twoFactorSetupEnableNotificationsFragment: TwoFactorSetupEnableNotificationsFragment, view: View) {
            CallbackCore.onUserActionEnter(
                ListenerActionType.Clicked,
                view
            )
            try {
                // Built without title or subtitle, unlike showTwoFactorInformationScreen, and
                // given dialogListener, so its button leads to pairing.
                val dialog = TwoFactorLocationDialogFragment.newInstance(
                    twoFactorSetupEnableNotificationsFragment.dialogListener
                )
                twoFactorSetupEnableNotificationsFragment.activity?.let {
                    dialog.show(it.supportFragmentManager, "TwoFactorLocationDialogFragment")
                }
            } finally {
                CallbackCore.onUserActionExit(ListenerActionType.Clicked)
            }
        }
    }
}
