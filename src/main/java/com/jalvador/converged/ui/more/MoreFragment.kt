/*
 * Shows the app's More menu and turns each row tap into an in-app navigation, an external intent
 * or a web redirect through the host, logging analytics along the way. Views come from Kotlin
 * synthetic bindings, so the click handlers and visibility setters only work while the fragment's
 * view exists. onViewCreated observes the shared MoreViewModel's UI state, reschedule flag and
 * orders URL, then asks the view model to load chat visibility, account options, coverage maps,
 * the reschedule flag and the orders URL. The results come back through those observers and change
 * fields or row visibility. onAttach and onResume hide the host's navigation bar, and onDetach
 * shows it again.
 */
package com.jalvador.converged.ui.more

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.biometric.BiometricManager
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.jalvador.android.youraccount.R
import com.jalvador.converged.AccountType
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.ui.accountpicker.DismissListener
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.ui.contactus.EvdeDexActivity
import com.jalvador.converged.ui.ecare.EcareDialogFragment
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.NavigationBarHost
import com.jalvador.converged.ui.securitylock.SecurityLockManager
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.IWebRedirectListener
import com.jalvador.converged.util.IntentUtils
import com.jalvador.converged.util.NetworkUtil
import com.jalvador.converged.util.PreferenceUtils
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.visible
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import analytics.events.AnalyticsTracker
import kotlinx.android.synthetic.main.fragment_more.*
import logging.Logger
import navigation.NavigationActions
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import syvania.PingID
import java.util.Locale

/**
 * Each public on...Click method takes the tapped View only to match the click-listener shape;
 * setUpUi routes every button to its handler.
 */
class MoreFragment : Fragment() {
    /**
     * Koin's sharedViewModel takes the instance from the host activity, so other fragments of that
     * activity see the same state and events.
     */
    private val moreViewModel: MoreViewModel by sharedViewModel()
    /**
     * Built on first access, not at construction; the `as` cast throws ClassCastException if the
     * creator returns another view model type.
     */
    private val mainViewModel: MainActivityViewModel by lazy {
        AddonViewModelCreator.createViewModel(JalvaDorApp, MainViewModelFactory) as MainActivityViewModel
    }
    private var dismissListener: DismissListener? = null
    /**
     * Filled by the ordersUrlLiveEvent observer; while it is null, onOrdersAppointmentsClick uses
     * the orders_url resource instead.
     */
    private var ordersUrl: String? = null
    /**
     * Stays false until rescheduleEnabledLiveEvent delivers, so a tap before that takes the web
     * branch of onOrdersAppointmentsClick.
     */
    private var isRescheduleEnabled: Boolean = false
    private val preferenceUtils: IPreferenceUtils by inject()
    /**
     * Set in onAttach only when the host context implements the interface; while null, the safe
     * calls that open web pages do nothing.
     */
    private var webRedirectListener: IWebRedirectListener? = null

    /* OnClickListener Implementation */
    fun onSecurityLockClick(view: View) {
        AnalyticsTracker.logDynatraceAction("more.settings.securitylock", null)
        findNavController().navigate(MoreFragmentDirections.actionMoreFragmentToSecurityLockFragment())
    }

    fun onNotificationPreferencesClick(view: View) {
        moreViewModel.trackNotificationPreferencesActionGA()
        findNavController().navigate(R.id.action_moreFragment_to_notificationPreferencesFragment)
    }

    fun onLegalStuffClick(view: View) {
        findNavController().navigate(MoreFragmentDirections.actionMoreFragmentToLegalStuffFragment())
    }

    fun onFeedbackClick(view: View) {
        AnalyticsTracker.logDynatraceAction("more.feedback", null)
        moreViewModel.trackFeedbackActionGA()

        // The navigation below reads the same resource again, so the logged URL and the opened URL
        // always match.
        val qualtricsFeedbackUrl = getString(R.string.qualtrics_feedback_more)
        AnalyticsTracker.logLinkClick(
            LINK_TYPE_EXTERNAL,
            qualtricsFeedbackUrl,
            "More " + getString(R.string.feedback),
            null,
        )

        // The webview directions take the URL first and the page title second.
        findNavController().navigate(
            MoreFragmentDirections.actionMoreFragmentToWebviewFragment(
                getString(R.string.qualtrics_feedback_more),
                getString(R.string.feedback),
            ),
        )
    }

    fun onReportProblemClick(view: View) {
        val reportProblemUrl = getReportProblemUrl()
        // The event is logged before the intent is launched, and the link click after it.
        AnalyticsTracker.logEvent(TAG_REPORT_A_PROBLEM)
        IntentUtils.launchViewIntent(activity, reportProblemUrl)

        AnalyticsTracker.logLinkClick(
            LINK_TYPE_EXTERNAL,
            reportProblemUrl,
            TAG_REPORT_A_PROBLEM,
            null,
        )
    }

    /**
     * String.format fills the resource's format placeholder with APP_VERSION from the companion
     * object.
     */
    private fun getReportProblemUrl() =
        getString(R.string.report_problem_url).format(APP_VERSION)

    fun onMoreVirginAppsClick(view: View) {
        AnalyticsTracker.logDynatraceAction("more.morevirginapps", null)
        val moreJalvaDorAppsUrl = getString(R.string.market_virgin_media_app_url)
        AnalyticsTracker.logLinkClick(
            LINK_TYPE_EXTERNAL,
            moreJalvaDorAppsUrl,
            getString(R.string.more_virgin_media_apps),
            null,
        )

        // The store URL is tried first; ActivityNotFoundException means no installed app can
        // handle it, so the browser URL is opened instead.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.market_virgin_media_app_url)),
                ),
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.browser_virgin_media_app_url)),
                ),
            )
        }
    }

    fun onImageCloseClick(view: View) {
        findNavController().navigateUp()
    }

    fun onOrdersAppointmentsClick(view: View) {

        // With rescheduling enabled the native orders screen opens; otherwise the page opens
        // through the host's web redirect listener.
        if (isRescheduleEnabled) {
            navigateToOrdersAndAppointmentsScreen()
        } else {
            // If no URL has arrived from the view model, ordersUrl is null and the orders_url
            // resource string is used.
            val url = ordersUrl ?: getString(R.string.orders_url)
            AnalyticsTracker.logLinkClick(
                LINK_TYPE_INTERNAL,
                url,
                TAG_ORDERS_AND_APPOINTMENTS_WEB,
                null,
            )
            webRedirectListener?.openWebpage(url)
        }
    }

    fun onContactUsClick(view: View) {
        // Nothing navigates here directly; the view model answers with a NavigateToChat state,
        // which stateObserver passes to navigateToChat.
        moreViewModel.onContactUs()
    }

    fun onTwoFactorClick(view: View) {
        AnalyticsTracker.logDynatraceAction("more/twofactorverification", null)
        // Three outcomes: with MFA completed the OTP screen opens; otherwise a trusted device goes
        // to the secondary start screen, and any other device goes to setup launch with false and
        // null arguments.
        if (preferenceUtils.getBoolean("IS_MFA_COMPLETED", false)) {
            val otp =
                MoreFragmentDirections
                    .actionMoreFragmentToOtpFragment()

            findNavController().navigate(otp)
        } else {
            if (PingID.getInstance().isDeviceTrusted) {
                val directions =
                    MoreFragmentDirections
                        .actionMoreFragmentToTwoFactorSecondaryStartFragment()

                findNavController().navigate(directions)
            } else {
                val directions =
                    MoreFragmentDirections
                        .actionMoreFragmentToTwoFactorSetupLaunchFragment(false, null)
                findNavController().navigate(directions)
            }
        }
    }

    fun onEcarePortClick(view: View) {
        // The web page is not opened here; showEcareDialog opens it only when the dialog invokes
        // its callback.
        moreViewModel.trackActionGA(ACTION_ECARE_PORT)
        val ecare_web_url = getString(R.string.ecare_port_web)
        val ecare_port_in_out = getString(R.string.ecare_port_in_out)
        AnalyticsTracker.logLinkClick(
            LINK_TYPE_EXTERNAL,
            ecare_web_url,
            ecare_port_in_out,
            null,
        )
        showEcareDialog(
            R.string.ecare_port_in_out,
            R.string.ecare_port_web,
            "mobile.more.myprofile.ecare-port-number",
        )
    }

    fun onAccessibilityClick(view: View) {
        findNavController().navigate(R.id.action_moreFragment_to_accessibilityFragment)
    }

    fun onMobileCoverageClick(view: View) {
        AnalyticsTracker.logDynatraceAction("more.mobileCoverage", null)
        moreViewModel.trackMobileCoverageLink(mainViewModel.getCurrentMno())
        // urlCoverageMap is null until getCoverageMaps has produced a URL; while it is null, and
        // also when there is no context, the tap does nothing.
        val mapUrl = moreViewModel.urlCoverageMap

        mapUrl?.let { url ->
            context?.let {
                if (NetworkUtil.isNetworkConnected(it)) {
                    // The three colour arguments fill the directions' colour parameters in their
                    // declared order, after the URL and title.
                    findNavController().navigate(
                        MoreFragmentDirections.actionMoreFragmentToWebviewFragment(
                            url,
                            getString(R.string.mobile_coverage),
                            R.color.white,
                            R.color.medium_purple,
                            R.color.white,
                        ),
                    )
                } else {
                    // When offline, the offline dialog opens with the page title instead.
                    findNavController().navigate(
                        NavigationActions.actionToOfflineDialog(
                            getString(R.string.mobile_coverage),
                        ),
                    )
                }
            }
        }
    }

    fun onAccountSettingsClick(view: View) {
        // Logged as an internal link because the page opens through the host's redirect listener,
        // not an external intent.
        val url = getString(R.string.account_settings_url_more_menu)
        AnalyticsTracker.logLinkClick(
            LINK_TYPE_INTERNAL,
            url,
            TAG_ACCOUNT_SETTINGS,
            null,
        )
        webRedirectListener?.openWebpage(url)
    }

    fun onFeedbackIssuesClick(view: View) {
        val action = MoreFragmentDirections.actionMoreFragmentToFeedbackIssuesFragment()
        findNavController().navigate(action)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? =
        inflater.inflate(
            R.layout.fragment_more,
            container,
            false,
        )

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsTracker.logDynatraceAction("more.button.show", null)
        // No-op listener: onDismiss does nothing, describeContents returns 0 and writeToParcel
        // writes nothing, so a parcelled copy carries no state.
        dismissListener =
            object : DismissListener {
                override fun onDismiss() {
                }

                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(
                    parcel: Parcel?,
                    p1: Int,
                ) {
                }
            }

        // All three observers are bound to viewLifecycleOwner, so they stop when the view is
        // destroyed and are registered again when it is recreated.
        moreViewModel.state.observe(viewLifecycleOwner, stateObserver)
        moreViewModel.rescheduleEnabledLiveEvent.observe(
            viewLifecycleOwner,
            Observer<Boolean> { isRescheduleEnabled ->
                Logger.i("Firebase isRescheduleEnabled: $isRescheduleEnabled")
                // `this.` is required because the lambda parameter shadows the field of the same
                // name.
                this.isRescheduleEnabled = isRescheduleEnabled
            },
        )
        moreViewModel.ordersUrlLiveEvent.observe(
            viewLifecycleOwner,
            Observer<String?> { url ->
                ordersUrl = url
            },
        )

        // These five requests only start loading; their results arrive through the observers
        // registered above.
        moreViewModel.getChatCardVisibility()
        moreViewModel.setAccountOptions()
        moreViewModel.getCoverageMaps(mainViewModel.getCurrentMno())
        moreViewModel.checkRescheduleEnabled()
        moreViewModel.getOrdersUrl()

        // The subject is a nullable Boolean, so both false and null (no balance data or no
        // selected balance) skip the screen log.
        when (mainViewModel.fetchBalanceData()?.selectedBalance?.isVMB) {
            true -> AnalyticsTracker.logFragmentScreen("Nav_Mobile_More_VMB", this)
            else -> Unit
        }

        setUpUi()
    }

    /**
     * Property initializers run at construction, so this observer already exists when
     * onViewCreated uses it, even though it is declared later.
     */
    private val stateObserver =
        Observer<MoreUiState> { event ->
            when (event) {
                is MoreUiState.NavigateToChat -> navigateToChat(event.chatAccessScreen)
                is MoreUiState.ChatCardVisibility -> setChatCardVisibility(event.visible)
                is MoreUiState.SetCableUserOptions -> setCableUserOptions()
                is MoreUiState.SetMobileUserOptions -> setMobileUserOptions()
            }
        }

    /**
     * The cast throws ClassCastException if the host activity does not implement
     * NavigationBarHost.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as NavigationBarHost).hideNavigationBar()
        if (context is IWebRedirectListener) {
            webRedirectListener = context
        }
    }

    private fun setUpUi() {
        buttonChat.setOnClickListener { onContactUsClick(it) }
        textNotificationPreferences.setOnClickListener { onNotificationPreferencesClick(it) }
        // security lock button biometrics check UX description function
        val biometricManager = BiometricManager.from(requireContext())
        if (SecurityLockManager.isDeviceSecure()) {
            if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
                securityLockButton.text = getString(R.string.security_lock_screen_biometric)
            } else {
                securityLockButton.text = getString(R.string.security_lock_screen_pin)
            }
        } else {
            securityLockButton.text =
                getString(R.string.security_lock_screen_biometric_and_pin)
        }
        securityLockButton.setOnClickListener { onSecurityLockClick(it) }
        // Hides the feedback and report-a-problem rows and their dividers before their listeners
        // are set.
        setFeedbackIssueVisibility()
        feedbackIssueButton.setOnClickListener { onFeedbackIssuesClick(it) }
        feedbackButton.setOnClickListener { onFeedbackClick(it) }
        reportProblemButton.setOnClickListener { onReportProblemClick(it) }
        moreVirginAppsButton.setOnClickListener { onMoreVirginAppsClick(it) }
        legalStuffButton.setOnClickListener { onLegalStuffClick(it) }
        mobileCoverageButton.setOnClickListener { onMobileCoverageClick(it) }
        referFriendWebView.apply {
            // Only the exact value "mobile" selects the mobile refer URL; any other stored value
            // selects the cable one.
            val referFriendUrl =
                getString(
                    if (preferenceUtils.getString(PreferenceUtils.ACCOUNT_TYPE) == "mobile") {
                        R.string.refer_friend_url_mobile_more_menu
                    } else {
                        R.string.refer_friend_url_cable_more_menu
                    },
                )
            webViewClient =
                object : WebViewClient() {
                    // Android does not call this for the loadUrl call below, only for links the
                    // page navigates to. Returning true stops the WebView from loading the link
                    // itself; the link opens in the webview screen instead, or the offline dialog
                    // appears.
                    override fun shouldOverrideUrlLoading(
                        view: WebView,
                        url: String?,
                    ): Boolean {
                        AnalyticsTracker.logDynatraceAction("more.referFriend", null)
                        // context of the web view this client belongs to
                        context?.let {
                            if (NetworkUtil.isNetworkConnected(it)) {
                                url?.let { it1 -> showWebViewFragment(getString(R.string.refer_a_friend), it1) }
                            } else {
                                findNavController().navigate(
                                    NavigationActions.actionToOfflineDialog(
                                        getString(R.string.refer_a_friend),
                                    ),
                                )
                            }
                        }
                        return true
                    }
                }
            loadUrl(referFriendUrl)
        }

        ordersAppointmentsButton.setOnClickListener { onOrdersAppointmentsClick(it) }
        accessibilityButton.setOnClickListener { onAccessibilityClick(it) }

        // Read again here for the two-factor visibility check further down.
        val accountType = preferenceUtils.getString(PreferenceUtils.ACCOUNT_TYPE)

        // One-shot redirect to the orders and appointments screen when the app has flagged it
        val ordersAndAppointmentsButton = ordersAppointmentsButton
        // The observers above only receive values once the view lifecycle is started, so this
        // reads the visibility before any account-option state has hidden the row.
        if (ordersAndAppointmentsButton.isVisible) {
            // The app-wide flag is cleared before navigating, so recreating this view does not
            // redirect a second time.
            if (JalvaDorApp.instance.analyticsEnabled) {
                JalvaDorApp.instance.analyticsEnabled = false
                navigateToOrdersAndAppointmentsScreen()
            }
        }

        // The two-factor row and its divider are shown only when the IS_MFA preference is true and
        // the account type is exactly "cable".
        if (preferenceUtils.getBoolean("IS_MFA") &&
            accountType == "cable"
        ) {
            twoFactorButton.visible()
            divider_3.visible()
        } else {
            twoFactorButton.gone()
            divider_3.gone()
        }
        twoFactorButton.setOnClickListener { onTwoFactorClick(it) }

        ecarePortBtn.setOnClickListener { onEcarePortClick(it) }
        // Worked example: "prod" shows just the version, while an environment such as "dev" would
        // show "DEV " followed by the version.
        val environment = BUILD_ENVIRONMENT.lowercase(Locale.ROOT)
        aboutAppText.text =
            getString(R.string.landing_screen_app_version).format(
                if (environment == "prod") {
                    APP_VERSION
                } else {
                    BUILD_ENVIRONMENT.uppercase(Locale.ROOT) + " " + APP_VERSION
                },
            )

        imageClose.setOnClickListener { onImageCloseClick(it) }
        accountSettingsBtn.setOnClickListener { onAccountSettingsClick(it) }
    }

    /**
     * Mobile accounts lose the orders and account-settings rows together with their dividers.
     */
    private fun setMobileUserOptions() {
        ordersAppointmentsButton.isVisible = false
        dividerOrdersAppointments.isVisible = false
        accountSettingsBtn.isVisible = false
        dividerAccountSettings.isVisible = false
    }

    /**
     * Cable accounts lose the coverage and port rows; the orders row is hidden only when the app
     * asks for it.
     */
    private fun setCableUserOptions() {
        mobileCoverageButton.isVisible = false
        dividerMobileCoverge.isVisible = false
        ecarePortBtn.isVisible = false
        dividerEcarePort.isVisible = false

        if (JalvaDorApp.instance.shouldHideOrdersAndAppointments()) {
            ordersAppointmentsButton.gone()
            dividerOrdersAppointments.gone()
        }
    }

    private fun setChatCardVisibility(event: DataEvent<Boolean>) {
        // Only acts when consume returns a value. A null result leaves the chat row
        // as it is.
        event.consume()?.let { isChatEnabled ->
            with(buttonChat) {
                // The divider always follows the chat button's visibility, so no divider is left
                // without its row.
                if (isChatEnabled) {
                    visibility = View.VISIBLE
                    dividerChat.visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                    dividerChat.visibility = View.GONE
                }
            }
        }
    }

    private fun navigateToChat(event: DataEvent<out ChatAccessScreens>) {
        // consume returns null for an event that was already handled, so a redelivered state does
        // not start the chat screen again.
        event.consume()?.let { chatAccessScreens ->
            moreViewModel.trackChatActionGA()
            startActivity(
                EvdeDexActivity.buildIntent(requireContext(), chatAccessScreens.paramName)
            )
        }
    }

    private fun navigateToOrdersAndAppointmentsScreen() {
        AnalyticsTracker.logDynatraceAction("more.TrackOrders.summary", null)
        findNavController().navigate(R.id.action_moreFragment_to_orderAppointmentListFragment)
    }

    private fun setFeedbackIssueVisibility() {
        feedbackButton.isVisible = false
        dividerFeedback.isVisible = false
        reportProblemButton.isVisible = false
        dividerReportProblem.isVisible = false
    }

    private fun showEcareDialog(
        resourceTitleId: Int,
        resourceWebId: Int,
        splunkName: String,
    ) {
        // The lambda runs only when the dialog calls it; it logs the given action name and opens
        // the page with the e-care login and redirect strings.
        val ecareDialog: EcareDialogFragment = EcareDialogFragment(resourceTitleId) {
            run {
                AnalyticsTracker.logDynatraceAction(splunkName, null)
                showWebViewFragment(
                    getString(resourceTitleId),
                    getString(resourceWebId),
                    navbarBackgroundColour = R.color.white,
                    navbarTextColour = R.color.white,
                    pageTitleTextColour = R.color.vm_red,
                    login = getString(R.string.ecare_login),
                    redirectString = getString(R.string.ecare_redirect_url),
                )
            }
        }
        // With no fragment manager the dialog is not shown at all; otherwise this fragment becomes
        // its target with request code 1.
        val fm = fragmentManager
        if (fm != null) {
            ecareDialog.setTargetFragment(this, 1)
            ecareDialog.show(fm, "ChangePlanDialog")
        }
    }

    /**
     * The parameter order differs from the directions' order: the directions take URL, title,
     * navbar background, page-title colour, then navbar text colour.
     */
    fun showWebViewFragment(
        title: String,
        url: String,
        navbarBackgroundColour: Int = R.color.white,
        navbarTextColour: Int = R.color.white,
        pageTitleTextColour: Int = R.color.medium_purple,
        login: String? = null,
        redirectString: String? = null,
    ) {
        findNavController().navigate(
            ChangeDetailsFragmentDirections.actionGlobalToWebviewFragment(
                url,
                title,
                navbarBackgroundColour,
                pageTitleTextColour,
                navbarTextColour,
                login,
                redirectString,
            ),
        )
    }

    /**
     * Undoes the hide done in onAttach and onResume; the cast fails the same way if the host is
     * not a NavigationBarHost.
     */
    override fun onDetach() {
        super.onDetach()
        (activity as NavigationBarHost).showNavigationBar()
    }

    /**
     * The navigation bar is hidden again on every resume, not only at attach. The when is an
     * expression, so it must cover every AccountType and always yields a screen id.
     */
    override fun onResume() {
        super.onResume()
        (activity as NavigationBarHost).hideNavigationBar()
        val analyticsScreenId = when (PreferenceUtils(requireContext()).getAccountType()) {
            AccountType.MOBILE -> "Nav_Mobile_More"
            AccountType.CABLE -> "Nav_Cable_More"
        }
        AnalyticsTracker.logFragmentScreen(analyticsScreenId, this)
    }

    /**
     * APP_VERSION feeds both the report-problem URL and the about text; BUILD_ENVIRONMENT is
     * compared in lower case, so "PROD" also counts as production.
     */
    companion object {
        private const val LINK_TYPE_EXTERNAL = "external_link"
        private const val LINK_TYPE_INTERNAL = "internal_link"
        private const val TAG_REPORT_A_PROBLEM = "More_Report_A_Problem_Qualtrics"
        private const val TAG_ORDERS_AND_APPOINTMENTS_WEB = "orders_and_appointments_web"
        private const val TAG_ACCOUNT_SETTINGS = "acc_settings_menu"
        private const val ACTION_ECARE_PORT = "Mobile_Help_Port_inout_my_number"
        private const val APP_VERSION = "22.3.108"
        private const val BUILD_ENVIRONMENT = "prod"
    }
}
