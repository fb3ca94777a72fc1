/*
 * Presents the two-factor setup launch screen and routes the user onward. onViewCreated builds an
 * AppAuth AuthorizationService, resets the progress and button states, sets app flags and wires
 * click handlers; the remind-later and not-interested buttons appear only when
 * args.optionToDecline is true. Launch goes to the email information screen, first through a
 * subscription warning dialog when the app says one should show, and benefits opens the benefits
 * screen. Back, remind-later and not-interested pop the back stack, the last two after sending a
 * reminder-date update through the view model. The service is created in onViewCreated and
 * disposed in onDestroyView, so each view gets its own.
 */
package com.jalvador.converged.ui.mfa.twofactorlaunch

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.util.AuthorisationUtil
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.visible
import analytics.events.AnalyticsTracker
import app.api.headers.ApiRequestHeaders
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationService
import net.openid.appauth.browser.BrowserDenyList
import net.openid.appauth.browser.Browsers
import net.openid.appauth.browser.VersionRange
import net.openid.appauth.browser.VersionedBrowserMatcher
import net.openid.appauth.connectivity.DefaultConnectionBuilder
import logging.Logger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class TwoFactorSetupLaunchFragment : Fragment() {

    private val viewModel: TwoFactorLaunchViewModel by viewModel()
    private val preferenceUtils: IPreferenceUtils by inject()
    lateinit var navController: NavController

    val args: TwoFactorSetupLaunchFragmentArgs by navArgs()

    /**
     * Assigned in onViewCreated and released in onDestroyView; reading it before onViewCreated
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var authorizationService: AuthorizationService

    /**
     * onViewCreated hides the bar again, so it stays hidden when the view is recreated from the
     * back stack.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = this.activity as MainActivity
        activity.hideNavigationBar()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_twofactor_setup_launch, container, false)
    }

    override fun onResume() {
        super.onResume()
        Logger.i("Back to Launch Screen")
    }

    /**
     * Disposed before super so the service built for this view is released together with it; the
     * next onViewCreated builds a fresh one.
     */
    override fun onDestroyView() {
        authorizationService.dispose()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AnalyticsTracker.logDynatraceAction("more/mfa/setuptwofactorverification", null)

        navController = Navigation.findNavController(requireView().findViewById(R.id.twoFactorSetupLaunchScreen))

        val authorizationServiceConfigurationBuilder = AppAuthConfiguration.Builder()
        authorizationServiceConfigurationBuilder.setConnectionBuilder(DefaultConnectionBuilder.INSTANCE)
        // The deny list excludes the browser with this package and signature set when used as a
        // custom tab at version 5.3 or below, so AppAuth chooses another browser for the
        // authorization flow.
        authorizationServiceConfigurationBuilder.setBrowserMatcher(BrowserDenyList(VersionedBrowserMatcher(
                "com.sec.android.app.sbrowser",
                Browsers.SBrowser.SIGNATURE_SET,
                true,
                VersionRange.atMost("5.3")))
            )

        val authorizationServiceConfiguration = authorizationServiceConfigurationBuilder.build()

        // The cast needs an attached activity, which onViewCreated guarantees.
        authorizationService = AuthorizationService(activity as Context, authorizationServiceConfiguration)
        // Starting state is no progress and enabled buttons; startAuthentication switches both the
        // other way.
        requireView().findViewById<ProgressBar>(R.id.mfaProgress).visibility = View.GONE
        enableButtons(true)

        JalvaDorApp.instance.appReady = true
        JalvaDorApp.instance.rootDetected = true
        requireView().findViewById<Button>(R.id.tfLaunchButton).setOnClickListener(this::onLaunchClick)
        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener(this::onBackClick)

        // The decline buttons get listeners only when shown; when gone, enableButtons still
        // toggles them harmlessly.
        if (args.optionToDecline) {
            requireView().findViewById<View>(R.id.tfLaterButton).visible()
            requireView().findViewById<View>(R.id.tfNoButton).visible()
            requireView().findViewById<Button>(R.id.tfLaterButton).setOnClickListener(this::onRemindLaterClick)
            requireView().findViewById<Button>(R.id.tfNoButton).setOnClickListener(this::onNotInterestedClick)
        } else {
            requireView().findViewById<View>(R.id.tfLaterButton).gone()
            requireView().findViewById<View>(R.id.tfNoButton).gone()
        }

        requireView().findViewById<TextView>(R.id.benefitsButton).setOnClickListener(this::onBenefitsClick)

        val activity = this.activity as MainActivity
        activity.hideNavigationBar()
    }

        /**
         * Both branches end at the email information screen; the warning branch reaches it only
         * through the dialog's confirm button.
         */
        fun onLaunchClick(view: View?) {
            if (JalvaDorApp.instance.shouldShowSubWarning()) launchSubWarningDialog()
            else {
                val action = TwoFactorSetupLaunchFragmentDirections.actionTwoFactorSetupLaunchFragmentToTwoFactorEmailInformationFragment()
                navController.navigate(action)
            }
        }

        fun onBackClick(view: View?) {
            navController.popBackStack()
        }

        /**
         * Passes 1 as the reminder offset, while not-interested passes -1; the view model receives
         * the value unchanged.
         */
        fun onRemindLaterClick(view: View?) {
            AnalyticsTracker.logDynatraceAction("more/mfa/setuptwofactorverification/remindmelater", null)
            updateRemindDate(1)
            // The back stack is popped right away, without waiting for the reminder request to
            // finish.
            navController.popBackStack()
        }

        fun onNotInterestedClick(view: View?) {
            AnalyticsTracker.logDynatraceAction("more/mfa/setuptwofactorverification/notinterested", null)
            updateRemindDate(-1)
            navController.popBackStack()
        }

        fun onBenefitsClick(view: View?) {
            val action = TwoFactorSetupLaunchFragmentDirections.actionTwoFactorSetupLaunchFragmentToTwoFactorBenefitsFragment()
            navController.navigate(action)

        }

    /**
     * A detached fragment has no context, so no dialog is built and nothing happens.
     */
    private fun launchSubWarningDialog() {
        if (context == null) {
            return
        }

        // Confirming navigates the same way as the direct path in onLaunchClick; cancelling leaves
        // the user on this screen.
        val subModal = TwoFactorSubWarningDialogFragment.newInstance(object : TwoFactorSubWarningDialogFragment.DialogListener {
            override fun onDialogButtonClick() {
                val action = TwoFactorSetupLaunchFragmentDirections.actionTwoFactorSetupLaunchFragmentToTwoFactorEmailInformationFragment()
                navController.navigate(action)
            }

            override fun onCancelButtonClick() {
                // do nothing
            }
        })
        // Shown through the activity's support fragment manager under a fixed tag, and skipped if
        // the activity is gone.
        activity?.let { subModal.show(it.supportFragmentManager, "TwoFactorSubWarningDialogFragment") }
    }

        /**
         * Clears appReady, shows progress and disables all four buttons before starting the
         * PingFederate authentication; the empty callback leaves that state as set here.
         */
        private fun startAuthentication() {
            JalvaDorApp.instance.appReady = false
            requireView().findViewById<ProgressBar>(R.id.mfaProgress).visibility = View.VISIBLE
            enableButtons(false)

            AuthorisationUtil.authenticateWithPingFederate(
                true, authorizationService, true
            ) { }
        }

        /**
         * Each call looks the views up again, so it must run only while the view exists.
         */
        private fun enableButtons(enable: Boolean) {
            requireView().findViewById<Button>(R.id.tfLaterButton).isEnabled = enable
            requireView().findViewById<Button>(R.id.tfNoButton).isEnabled = enable
            requireView().findViewById<Button>(R.id.tfLaunchButton).isEnabled = enable
            requireView().findViewById<TextView>(R.id.benefitsButton).isEnabled = enable
        }

    /**
     * The update is skipped without notice when args.userId is null or the fragment has no
     * context; the endpoints are read from that context.
     */
    private fun updateRemindDate(later: Long) {
        val username = args.userId
        username?.let { _ ->
            context?.let { context ->
                viewModel.updateMFAReminderDateRequest(ApiRequestHeaders.getServiceEndpoints(context), later, username)
            }
        }
    }
}
