/*
 * Shows the sign-in landing screen and sends the user into one of two sign-in paths or into help
 * content. onViewCreated builds an AppAuth AuthorizationService, gets the main and sign-in view
 * models, makes two parts of the subheader clickable, wires both sign-in buttons and handles a
 * help deep link. The cable button asks the sign-in view model to check the authentication method.
 * The answer comes back through isMfaLiveData, and the observer uses it to choose the MFA flow or
 * the host's login screen. The host must implement LandingFragmentInteractionListener and, given
 * the casts, be a MainActivity.
 */
package com.jalvador.converged.ui.landing

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.landing.viewmodel.MobileSignInViewModelFactory
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.AuthorisationUtil
import analytics.events.AnalyticsTracker
import logging.Logger
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationService
import net.openid.appauth.browser.BrowserDenyList
import net.openid.appauth.browser.Browsers
import net.openid.appauth.browser.VersionRange
import net.openid.appauth.browser.VersionedBrowserMatcher
import net.openid.appauth.connectivity.DefaultConnectionBuilder
import syvania.PingID

class LandingFragment : Fragment() {

    /**
     * Copied from the navigation arguments in onViewCreated and set to null once a help deep link
     * is handled, so the login screen later gets null rather than the help link.
     */
    private var deepLinkDestination: String? = null
    private var authorizationService: AuthorizationService? = null
    private val args: LandingFragmentArgs by navArgs()
    private lateinit var viewModel: MobileSigninFragmentViewModel
    lateinit var navController: NavController
    lateinit var mainViewModel: MainActivityViewModel
    private var listener: LandingFragmentInteractionListener? = null
    /**
     * Runs on each isMfaLiveData emission, once observed in onViewCreated. It always persists the
     * value first. After that, null does nothing more, true starts the MFA flow unless the debug
     * flag is set, and false, or true with debug on, opens the login screen.
     */
    private val authenticationMethodObserver = Observer<Boolean?> {
        viewModel.persistAuthenticationMethod(it)
        Logger.log("isAppium: ${JalvaDorApp.instance.debugEnabled}")

        it?.let { isMfa ->
            if (isMfa && !JalvaDorApp.instance.debugEnabled) {
                // If the service has already been disposed and set to null, the MFA branch
                // silently does nothing.
                authorizationService?.let { service ->
                    AuthorisationUtil.authenticateWithPingFederate(PingID.getInstance().isDeviceTrusted, service, false) {
                    }
                }
            } else {
                authenticateWithOAuth()
            }
        }
    }

    private fun authenticateWithOAuth(){
        listener?.openLoginScreen(deepLinkDestination, false)
    }

    /**
     * The host activity implements this, and onAttach enforces it.
     */
    interface LandingFragmentInteractionListener {
        fun openLoginScreen(deepLinkDestination: String?, isAppium: Boolean)
        fun openSignoutPage()
        fun openTestConsole()
    }

    /**
     * position picks the link: 1 opens the terms and conditions FAQ, 2 the privacy policy FAQ, and
     * any other value ignores the click. Each logs an analytics action first, and the cast fails
     * with ClassCastException if the host is not a MainActivity.
     */
    class LandingClickableSpan(val position: Int, val activity: FragmentActivity?) : ClickableSpan() {
        override fun onClick(widget: View) {
            when (position) {
                1 -> {
                    AnalyticsTracker.logDynatraceAction("more.termsconditions", null)
                    activity?.let { Support.showSingleFAQ(it as MainActivity?, activity.getString(R.string.helpshift_terms_and_conditions), AppSession.hsConfig) }
                }
                2 -> {
                    AnalyticsTracker.logDynatraceAction("more.privacyPolicy", null)
                    activity?.let { Support.showSingleFAQ(it as MainActivity?, activity.getString(R.string.helpshift_privacy_policy), AppSession.hsConfig) }
                }
            }
        }
    }

    /**
     * Throwing here makes the fragment fail at attach time, so listener is never null once
     * attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        when (context) {
            is LandingFragmentInteractionListener -> listener = context
            else -> throw RuntimeException("$context must implement LandingFragmentInteractionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_landing, container, false)

    /**
     * Hides the navigation bar again on every resume, not only at view creation, and logs the
     * screen view.
     */
    override fun onResume() {
        super.onResume()

        AnalyticsTracker.logFragmentScreen("Welcome_SignIn", this)
        (activity as MainActivity).hideNavigationBar()
        Logger.log("ONRESUME CALLED")
    }

    /**
     * The service is released here rather than when the view is destroyed because one service is
     * kept per fragment instance across view recreation.
     */
    override fun onDestroy() {
        authorizationService?.dispose()
        authorizationService = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // com.sec.android.app.sbrowser is for samsung internet
        val serviceConfigBuilder = AppAuthConfiguration.Builder()
        serviceConfigBuilder.setConnectionBuilder(DefaultConnectionBuilder.INSTANCE)
        // Samsung Internet up to 5.3, in a custom tab, is left out of AppAuth's browser choice.
        serviceConfigBuilder.setBrowserMatcher(
            BrowserDenyList(
                VersionedBrowserMatcher("com.sec.android.app.sbrowser", Browsers.SBrowser.SIGNATURE_SET, true, VersionRange.atMost("5.3"))
            )
        )
        // The null check keeps the existing service when the view is recreated, for example on
        // return from the back stack.
        if (authorizationService == null) authorizationService = AuthorizationService(activity as Context, serviceConfigBuilder.build())

        (activity as MainActivity).hideNavigationBar()

        mainViewModel = AddonViewModelCreator.createViewModel(JalvaDorApp, MainViewModelFactory) as MainActivityViewModel
        viewModel = MobileSignInViewModelFactory.create(JalvaDorApp.instance.dependencyInjector) as MobileSigninFragmentViewModel
        deepLinkDestination = args.deepLinkDestination
        viewModel.trackSignin()
        mainViewModel.checkIsFmcEnabled(requireActivity())

        // The span offsets are character positions in landing_subHeader and differ between the
        // tablet and phone strings. If the string text changes they must change with it, or an end
        // past the string length makes setSpan throw IndexOutOfBoundsException.
        val subHeader = getString(R.string.landing_subHeader)
        val spannableString = SpannableString(subHeader)
        if (resources.getBoolean(R.bool.isTablet)) {
            spannableString.setSpan(LandingClickableSpan(1, activity), 30, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(LandingClickableSpan(2, activity), 71, 85, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            spannableString.setSpan(LandingClickableSpan(1, activity), 30, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(LandingClickableSpan(2, activity), 72, 86, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        view.findViewById<TextView>(R.id.landingSubHeader).text = spannableString
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        view.findViewById<TextView>(R.id.landingSubHeader).movementMethod = LinkMovementMethod.getInstance()
        navController = Navigation.findNavController(view.findViewById(R.id.landingLogonCable))
        view.findViewById<Button>(R.id.landingLogonCable).setOnClickListener {
            AnalyticsTracker.logEvent("Welcome_SignIn_Cable")
            // This only starts the check; the result arrives later at authenticationMethodObserver
            // through isMfaLiveData.
            activity?.let { viewModel.checkAuthenticationMethod(it) }
        }
        view.findViewById<Button>(R.id.landingLogonMobile).setOnClickListener {
            AnalyticsTracker.logEvent("Welcome_SignIn_Mobile")
            // The mobile path gets the current deepLinkDestination, which is already null if a
            // help link was handled below.
            val directions = LandingFragmentDirections.actionLandingFragmentToMobileLoginFragment(deepLinkDestination = deepLinkDestination)
            navController.navigate(directions)
        }

        context?.let { context ->
            activity?.window?.run {
                statusBarColor = ContextCompat.getColor(context, R.color.purple)
            }
        }

        // For a value such as "helpFaq=123", split gives ["helpFaq", "123"] and FAQ 123 is shown.
        // With no '=' there is only one element and nothing opens. Either way the stored
        // destination is cleared, while any other value is kept for the sign-in paths.
        args.deepLinkDestination.let { deepLinkDestination ->
            when {
                deepLinkDestination?.contains("helpFaq") == true -> {
                    deepLinkDestination.split("=").apply {
                        if (this.size > 1) {
                            val faqId = this[1]
                            activity?.let { Support.showSingleFAQ(it as MainActivity?, faqId, AppSession.hsConfig) }
                        }
                    }
                    this.deepLinkDestination = null
                    return@let
                }
                // Same handling as the FAQ branch, but the id after '=' opens an FAQ section. It
                // is reached only when the value does not contain "helpFaq".
                deepLinkDestination?.contains("helpSection") == true -> {
                    deepLinkDestination.split("=").apply {
                        if (this.size > 1) {
                            val sectionId = this[1]
                            activity?.let { Support.showFAQSection(it as MainActivity?, sectionId, AppSession.hsConfig) }
                        }
                    }
                    this.deepLinkDestination = null
                    return@let
                }
                else -> return@let
            }
        }

        // Bound to the view lifecycle so delivery stops when the view is destroyed. A value the
        // LiveData already holds is delivered to the new observer once the view is started.
        viewModel.isMfaLiveData.observe(viewLifecycleOwner, authenticationMethodObserver)

        view.findViewById<TextView>(R.id.textAppVersion).apply {
            text = String.format(getString(R.string.landing_screen_app_version), "22.3.108")
        }

        if ("prod" == "sit1") {
            view.findViewById<ImageView>(R.id.landingLogo).setOnClickListener {
                val directions = LandingFragmentDirections.actionLandingFragmentToEndpointPickerFragment()
                navController.navigate(directions)
            }
        }
    }

    companion object {
        const val REQUEST_CODE = 0
        const val TURN_OFF_WIFI = 1
    }
}
