package com.jalvador.converged.ui.mainactivity

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.ui.accountpicker.AccountPickerDialogFragment
import com.jalvador.converged.ui.cableloginfail.LoginFailFragment
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.ui.contactus.EvdeDexActivity
import com.jalvador.converged.ui.landing.LandingFragment
import com.jalvador.converged.ui.landing.MobileInterestedFragment
import com.jalvador.converged.ui.landing.MobileLoginFragment
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.IWebRedirectListener
import analytics.events.AnalyticsTracker
import logging.Logger
import java.util.HashMap

class MainActivity :
    AppCompatActivity(),
    LandingFragment.LandingFragmentInteractionListener,
    LoginFailFragment.LoginFailFragmentInteractionListener,
    MobileInterestedFragment.MobileInterestedFragmentInteractionListener,
    AccountPickerDialogFragment.AccountPickerDialogFragmentInteractionListener,
    MobileLoginFragment.MobileLoginFragmentListener,
    IWebRedirectListener,
    NavigationBarHost,
    CableNavBarHost {

    private lateinit var navController: NavController
    private lateinit var viewModel: MainActivityViewModel
    private var dialogListener: DialogListener? = null


    interface DialogListener {
        fun onDialogButtonClick(dismiss: Boolean = false, errorCode: ErrorCode? = null)

        fun onDialogButtonClick(action: Action)

        fun onBackPressed()

        fun onSecondaryLinkTapped()

        fun onHelpShiftButtonClick(position: Int)
    }
    private fun handleDeepLink(intent: Intent?) {
        intent?.let {
            Logger.debug("handleDeepLink() called")
            // If no current deeplink is being processed
            if (JalvaDorApp.instance.launchCount == 0) {
                JalvaDorApp.instance.launchCount++

                Logger.debug("navController.handleDeepLink(intent) called $intent")
                // The custom routing below runs only when the navigation graph has no match for
                // the URI. After a match the count stays raised here.
                if (!navController.handleDeepLink(it)) {
                    val dataIntent: String = it.data.toString()
                    // This check runs before the http(s) check, so a web URL that contains
                    // "evdedex" opens chat and not the browser.
                    if (dataIntent.contains("evdedex")) {
                        handleEvdeDexDeeplink(it)
                    } else if (dataIntent.contains("http://") || dataIntent.contains("https://")) {
                        // Plain http(s) url
                        handleBrowserDeeplink(it)
                    } else {
                        // If a deeplink is unable to handle within your account the pushed event will be filtered for dynatrace logging
                        if (it.getBooleanExtra("BRAZE_DEEPLINK_WEBVIEW_FILTER", false)) {
                            val dynatraceMeta = HashMap<String, String>().apply {
                                put("pushTitle", it.getStringExtra("title") ?: "")
                                put("pushBody", it.getStringExtra("message") ?: "")
                                put("pushDeepLink", dataIntent)
                            }
                            AnalyticsTracker.instance
                                .logDynatraceAction("pushInvalidDeepLink", dynatraceMeta)
                        }
                        Logger.debug("Deeplink not handled - Clear deepLinkCallCount")
                        // Only this unmatched path releases the gate inside this method. The
                        // EvdeDex handler resets it on its own.
                        JalvaDorApp.instance.launchCount = 0
                    }
                }
            } else {
                Logger.debug("Deeplink not handled due to a pending deeplink in the queue")
            }
        }
    }

    private fun handleIntent(intent: Intent?) {
        val intentUri = intent?.data
        intentUri?.let {
            var oldAccountType : String?

            val schemeIntent = it.toString()
            oldAccountType = preferenceUtils.getString("account_type")
            Logger.debug("handleIntent Received intent -> $it")
            // The first matching branch wins, so order matters. An MFA URI that arrives on any
            // other destination falls through to the later branches and finally to handleDeepLink.
            when {
                schemeIntent == getString(R.string.mfa_schema) && navController.currentDestination?.id == R.id.cableHomeFragment -> {
                    JalvaDorApp.instance.adobeBlocked = true
                    navController.navigate(R.id.action_cableHomeFragment_to_twoFactorSecondaryStartFragment, null, null)
                }

                schemeIntent == getString(R.string.mfa_schema) && navController.currentDestination?.id == R.id.loadingFragment ->
                {
                    JalvaDorApp.instance.adobeBlocked = true
                    navController.navigate(R.id.action_loadingFragment_to_twoFactorSecondaryStartFragment, null, null)
                }

                // The pattern is not anchored, and its "." matches any character, so it matches
                // anywhere in the URI.
                Regex("/authenticationwebflow/.*Error.action").containsMatchIn(schemeIntent) -> {
                    Logger.debug("Display authenticationwebflow error screen")
                    // dialogListener must already be set, or the !! throws before the dialog is
                    // shown.
                    showErrorDialog(
                        CableSignInErrorDialogFragment.Factory.newInstance(
                            dialogListener!!
                        )
                    )
                    hideAnyNavBar()
                }

                Regex("/500error.html").containsMatchIn(schemeIntent) -> {
                    Logger.debug("Display 500 error screen")
                    showErrorDialog(
                        CableSignInErrorDialogFragment.Factory.newInstance(
                            dialogListener!!
                        )
                    )
                    hideAnyNavBar()
                }

                // This branch is tested before the FAQ branch, so a URI containing both prefixes
                // opens the section.
                schemeIntent.startsWith(getString(R.string.converged_schema))
                        && schemeIntent.contains(getString(R.string.prefix_help_section))
                    -> {
                    // A help link ends any pending deeplink, so the gate is released first.
                    JalvaDorApp.instance.launchCount = 0
                    // With no cable or mobile token the user is signed out. The stored account
                    // type picks the screen that will carry the request, passed on as
                    // "helpSection" plus the raw query, e.g. query "id=42" gives
                    // "helpSectionid=42".
                    if (JalvaDorApp.instance.oAuthToken == null && JalvaDorApp.instance.mobileAuthData == null) {
                        if (oldAccountType.isNullOrEmpty()) {
                            if (navController.currentDestination?.id != R.id.landingFragment) {
                                navigateToLandingFragmentWithDestinationArgument("helpSection${it.query}")
                            } else {
                                if (it.query != null) {
                                    // Only the value of the first query parameter is used as the
                                    // FAQ section id, whatever its name.
                                    val queryKey = it.queryParameterNames
                                        .first()
                                    val qId = it.getQueryParameter(queryKey)
                                    if (qId != null) Support.showFAQSection(this, qId, AppSession.hsConfig)
                                }
                            }
                        } else {
                            if (oldAccountType == "mobile") {
                                navigateToMobileScreenViaHomeScreen("helpSection${it.query}")
                            } else if (oldAccountType == "cable") {
                                navigateToCableScreen("helpSection${it.query}")
                            } else {
                                navigateToLandingFragmentWithDestinationArgument("helpSection${it.query}")
                            }
                        }
                    } else {
                        // When already signed in, the section opens at once without navigating.
                        if (it.query != null) {
                            val queryKey = it.queryParameterNames
                                .first()
                            val qId = it.getQueryParameter(queryKey)
                            if (qId != null) Support.showFAQSection(this, qId, AppSession.hsConfig)
                        }
                    }
                }
                schemeIntent.startsWith(getString(R.string.converged_schema))
                        && schemeIntent.contains(getString(R.string.prefix_help_faq))
                    -> {
                    // This follows the help-section flow above, but uses the "helpFaq" prefix and
                    // opens a single FAQ.
                    JalvaDorApp.instance.launchCount = 0
                    if (JalvaDorApp.instance.oAuthToken == null && JalvaDorApp.instance.mobileAuthData == null) {
                        if (oldAccountType.isNullOrEmpty()) {
                            if (navController.currentDestination?.id != R.id.landingFragment) {
                                navigateToLandingFragmentWithDestinationArgument("helpFaq${it.query}")
                            } else {
                                if (it.query != null) {
                                    val queryKey = it.queryParameterNames
                                        .first()
                                    val qId = it.getQueryParameter(queryKey)
                                    if (qId != null) Support.showSingleFAQ(this, qId, AppSession.hsConfig)
                                }
                            }
                        } else {
                            if (oldAccountType == "mobile") {
                                navigateToMobileScreenViaHomeScreen("helpFaq${it.query}")
                            } else if (oldAccountType == "cable") {
                                navigateToCableScreen("helpFaq${it.query}")
                            } else {
                                navigateToLandingFragmentWithDestinationArgument("helpFaq${it.query}")
                            }
                        }
                    } else {
                        if (it.query != null) {
                            val queryKey = it.queryParameterNames
                                .first()
                            val qId = it.getQueryParameter(queryKey)
                            if (qId != null) Support.showSingleFAQ(this, qId, AppSession.hsConfig)
                        }
                    }
                }
                schemeIntent.startsWith(getString(R.string.cable_schema))
                        && schemeIntent.endsWith("signout") -> {
                    handleSignOut()
                }
                // The mobile sign-in branch comes before the cable one, so a URI matching both
                // prefixes is treated as mobile.
                schemeIntent.startsWith(getString(R.string.mobile_schema))
                        && schemeIntent.contains("mobile_signin") -> {
                    // An "error" parameter with any value, even empty, turns the callback into an
                    // error dialog.
                    if (it.queryParameterNames.contains("error")) {
                        val dynatraceMeta = HashMap<String, Any>().apply {
                            put(
                                "errorCode",
                                getString(R.string.error_signin_mobile)
                            )
                        }
                        AnalyticsTracker.instance
                            .logDynatraceMessage(
                                "mobile.signin.error",
                                dynatraceMeta
                            )
                        showErrorDialog(
                            CableSignInErrorDialogFragment.Factory.newInstance(
                                dialogListener!!,
                                getString(R.string.error_signin_mobile)
                            )
                        )
                        hideAnyNavBar()
                    } else {
                        mobileRequestLogin(it)
                    }
                }
                schemeIntent.startsWith(getString(R.string.cable_schema))
                        && schemeIntent.contains("signin")
                    -> {
                    if (it.queryParameterNames.contains("error")) {
                        val dynatraceMeta = HashMap<String, Any>().apply {
                            put(
                                "errorCode",
                                getString(R.string.error_signin_cable)
                            )
                        }
                        AnalyticsTracker.instance
                            .logDynatraceMessage(
                                "media.signin.error",
                                dynatraceMeta
                            )
                        showErrorDialog(
                            CableSignInErrorDialogFragment.Factory.newInstance(
                                dialogListener!!,
                                getString(R.string.error_signin_cable)
                            )
                        )
                        hideAnyNavBar()
                    } else {
                        // Only the cable path passes the MFA state into sign-in.
                        handleSignIn(it, viewModel.isMfa())
                    }
                }
                schemeIntent.startsWith(getString(R.string.converged_schema))
                        && schemeIntent.contains(getString(R.string.prefix_ecare_help))
                    -> {
                    navController.navigate(R.id.eCareHelpFragment, null, null)
                }
                schemeIntent.startsWith(getString(R.string.converged_schema))
                        && schemeIntent.contains(getString(R.string.prefix_orders_appointments))
                    -> {
                    viewModel.checkRescheduleEnabled()
                }
                // A mobile bills link also contains the bills prefix, so it is excluded here and
                // falls through to the generic deeplink handling.
                schemeIntent.startsWith(getString(R.string.converged_schema))
                        && schemeIntent.contains(getString(R.string.prefix_bills))
                        && !schemeIntent.contains(getString(R.string.prefix_mobile_bills))
                    -> {
                    // Marks a deeplink as pending
                    JalvaDorApp.instance.launchCount++
                    viewModel.updateBottomNavBar()
                }

                else -> {
                    Logger.info("Probable deeplink url received: $intentUri")
                    // A URI that matches none of the schemes above still gets the navigation-graph
                    // and fallback handling, subject to the pending gate.
                    handleDeepLink(intent)
                }
            }
        }
        // Clearing the data means a later call with the same Intent object finds no URI and does
        // nothing, so a deeplink is not handled twice.
        intent?.data = null
    }
    /**
     * Opens the EvdeDex chat for a evdedex deeplink, or a login screen when the matching account is not signed in
     */
    private fun handleEvdeDexDeeplink(intent: Intent) {
        // handleDeepLink raised the gate before calling this, and this path ends the deeplink, so
        // it is released here.
        JalvaDorApp.instance.launchCount = 0 // Reset deeplink call count
        val intentUri = intent.data

        // Any EvdeDex link without "evdedex/mobile" is treated as cable.
        val isMobile: Boolean = intentUri.toString().contains("evdedex/mobile")
        val screenLocation = if (isMobile) ChatAccessScreens.MOBILE_HELP_SCREEN else ChatAccessScreens.CABLE_HELP_SCREEN

        val intentToLaunchEvdeDex = EvdeDexActivity.buildIntent(this, screenLocation.paramName)

        // Chat opens only when the account type for the link is signed in. Otherwise the missing
        // account's login screen is shown: a mobile link goes to the mobile login, and a cable
        // link goes to openLoginScreen.
        if (viewModel.isCableAndMobileSignedIn()) {
            startActivity(intentToLaunchEvdeDex)
        } else if (viewModel.isCableSignedIn()) {
            if (isMobile) {
                navController.navigate(R.id.mobileLoginFragment, null, null)
            } else {
                startActivity(intentToLaunchEvdeDex)
            }
        } else if (viewModel.isMobileSignedIn()) {
            if (isMobile) {
                startActivity(intentToLaunchEvdeDex)
            } else {
                openLoginScreen(null, false)
            }
        } else {
            if (isMobile) {
                navController.navigate(R.id.mobileLoginFragment, null, null)
            } else {
                openLoginScreen(null, false)
            }
        }
    }

}
