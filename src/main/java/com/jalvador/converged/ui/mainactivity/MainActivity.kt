package com.jalvador.converged.ui.mainactivity

import android.net.Uri
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsCallback
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.ui.NavigationUI
import com.helpshift.support.Support
import com.jalvador.android.youraccount.BuildConfig
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.Device
import com.jalvador.converged.model.cable.manageuser.GetUserHolder
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.model.evdedex.EvdeDexMessage
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.oauth.MobileTokenResponse
import com.jalvador.converged.ui.accountpicker.AccountPickerDialogFragment
import com.jalvador.converged.ui.apprating.CableRatingManager
import com.jalvador.converged.ui.apprating.MobileRatingManager
import com.jalvador.converged.ui.cableloginfail.LoginFailFragment
import com.jalvador.converged.ui.fmc.offers.FmcXsusOffersManager
import com.jalvador.converged.ui.landing.LandingFragment
import com.jalvador.converged.ui.landing.MobileInterestedFragment
import com.jalvador.converged.ui.landing.MobileLoginFragment
import com.jalvador.converged.ui.landing.MobileSigninFragmentViewModel
import com.jalvador.converged.ui.landing.VmCustomTabsServiceConnection
import com.jalvador.converged.ui.loading.LoadingFragmentDirections
import com.jalvador.converged.ui.mainactivity.model.EcareSignInDestination
import com.jalvador.converged.ui.mfa.InfoDialogFragment
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.phone.SmsBroadcastReceiver
import com.jalvador.converged.util.AnimType
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.IWebRedirectListener
import com.jalvador.converged.util.animateView
import com.jalvador.converged.views.AccessibleBottomNavigationView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import logging.Logger2
import org.koin.android.ext.android.inject
import syvania.PingID
import java.lang.ref.WeakReference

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
    private lateinit var viewModel: MainActivityViewModel
    private lateinit var navController: NavController
    private var exitCount: Int = 0
    private var lastLoadingStatus: Boolean = false
    private var currentNavigationEvent: Int? = null
    private var mobileSignInViewModel: MobileSigninFragmentViewModel? = null

    private lateinit var vmCustomTabsServiceConnection: VmCustomTabsServiceConnection
    private var customTabsCallback: WeakReference<CustomTabsCallback>? = null

    private var navHostFrame: FrameLayout? = null

    private var deepLinkDestination: String? = null

    private var eCareSigninDestination: EcareSignInDestination? = null

    private var dialogListener: DialogListener? = null

    // true if the error dialog is being displayed
    private var isErrorDialogShowing: Boolean = false

    private var currentDestination: NavDestination? = null

    private var loadingDialog: LoadingDialogFragment? = null
    private var loadingDialogRequests: Int = 0
    private var evdeDexUnreadMessages: List<EvdeDexMessage> = emptyList()
    interface DialogListener {
        fun onDialogButtonClick(fromFailPage: Boolean = false, errorCode: ErrorCode? = null)
        fun onDialogButtonClick(action: Action)
        fun onSecondaryLinkTapped()
        fun onBackPressed()
        fun onHelpShiftButtonClick(buttonIndex: Int)
    }


    /**
     * A child at index 2 is taken as the badge inflated earlier and only its count is updated.
     * Otherwise the badge layout is attached to the menu view. Because inflate with attachToRoot
     * true returns that parent, the lookup searches the parent for the count view.
     */
    private fun addBadge(count: String) {
        getHelpMenuView()?.apply {
            val view = getChildAt(2)
            if (view == null) {
                val badgeCount =
                    LayoutInflater.from(this@MainActivity)
                        .inflate(R.layout.item_navigation_badge, this, true)
                        .findViewById<TextView>(R.id.notificationBadgeCount)
                badgeCount.text = count
            } else {
                val badgeCount = view.findViewById<View>(R.id.notificationBadgeCount) as TextView
                badgeCount.text = count
            }
        }
    }

    private fun animateNavigationBar(view: View) {
        findViewById<View>(R.id.viewNavigationBarDivider).visibility =
            View.GONE
        // The bar slides from its own full height down to zero offset over 500 ms. The divider
        // stays hidden for that time and is shown again only in the end callback.
        animateView(
            view,
            view.height.toFloat(),
            0f,
            AnimType.SLIDE_VERTICAL,
            500,
        ) {
            findViewById<View>(R.id.viewNavigationBarDivider).visibility = View.VISIBLE
        }
    }

    /**
     * Returns true when the user should be asked to trust this device. With debugLogin on, the
     * PingID state is not read: every token asks except one whose access_token equals that
     * literal.
     */
    private fun askUserToTrustDevice(token: OAuthToken): Boolean {
        return if (JalvaDorApp.instance.debugEnabled) {
            token.access_token != "userCA-CABLE-001"
        } else {
            val isDeviceTrusted = PingID.getInstance().isDeviceTrusted
            Logger2.debug("Is device trusted: $isDeviceTrusted")
            !isDeviceTrusted
        }
    }

    /**
     * Runs only when the redirect carries a "code" query parameter. Without it the method returns
     * after the nav bar has already been hidden. The username is stored encrypted and crash
     * reporting is enabled before the login request goes out.
     */
    private fun cableRequestLogin(data: Uri, isMfa: Boolean) {
        hideAnyNavBar()
        val userName = data.getQueryParameter("code")
        Logger2.debug("Cable username received: ${userName != null}")
        if (userName == null) return
        preferenceUtils.putStringEncrypted("CABLE_USER_NAME", userName)
        JalvaDorApp.instance.crashReportingEnabled = true
        viewModel.cableLoginRequest(
            getLoginHttpHeaders(), getLoginOAuthParams(userName),
            getLoginUrl(isMfa), isMfa,
        )
    }

    /**
     * Cable data is cleared and the account type set to "none" before the dialog is built. The
     * dialog needs dialogListener to be set, otherwise the !! throws.
     */
    private fun cableTokenFail(errorResponse: ErrorResponse) {
        viewModel.clearAllCableData()
        viewModel.setAccountType("none")

        val dialog = CableTokenFailDialogFragment.newInstance(errorResponse, dialogListener!!)
        showErrorDialog(dialog)
    }

    companion object {
        const val LOCK_REQUEST_CODE = 101
        /**
         * Only "cable" and "mobile" change navigation. Any other value, null included, leaves the
         * bars as they are but still reaches the destination listener below.
         */
        private fun handleAccountType(
            activity: MainActivity,
            value: String?,
        ) {
            when (value) {
                "cable" -> {
                    activity.preferenceUtils.putString("account_type", "cable")
                    val mobileBottomNav = activity.findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav)
                    mobileBottomNav.visibility = View.GONE
                    activity.updateCableNavBarMenu()
                    val cableBottomNav = activity.findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav)
                    NavigationUI.setupWithNavController(cableBottomNav, activity.navController)
                    val currentFragmentId = activity.navController.currentDestination?.id
                    // Away from the loading screen, the nav bar is hidden on the login-fail,
                    // two-factor email setup and content cards screens. From the account picker
                    // the app moves on to cable home with the bar shown.
                    if (currentFragmentId != R.id.loadingFragment) {
                        if (currentFragmentId in listOf(
                                R.id.loginFailFragment,
                                R.id.twoFactorSetupEmailPasswordFragment,
                                R.id.twoFactorSetupEmailFragment,
                                R.id.twoFactorSetupEmailProgramFragment,
                            )
                        ) {
                            activity.hideNavigationBar()
                        } else if (currentFragmentId == R.id.accountPickerFragment) {
                            activity.findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav).visibility = View.VISIBLE
                            activity.navController.navigate(R.id.action_accountPickerDialogFragment_to_cableHomeFragment, null, null)
                        } else {
                            if (currentFragmentId == R.id.contentCardsFragment) {
                                activity.hideNavigationBar()
                            } else {
                                activity.showNavigationBar()
                            }
                        }
                    } else {
                        // From the loading screen the cable bar is shown, and home opened with any
                        // pending deep link, only when an OAuth token is stored. Without a token
                        // the bar stays hidden and no navigation happens.
                        val cableToken = activity.viewModel.fetchOAuthToken()
                        val isTokenAvailable = cableToken != null
                        activity.findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav).visibility =
                            if (isTokenAvailable) View.VISIBLE else View.GONE
                        if (isTokenAvailable) {
                            val args =
                                LoadingFragmentDirections.actionLoadingFragmentToCableHomeFragment(
                                    activity.getDeepLinkDestination(),
                                    true,
                                )
                            activity.navController.navigate(args)
                        }
                    }
                }
                "mobile" -> {
                    activity.navigateToHomeScreen()
                }
            }

            // Registered on every call, so this runs for each later destination change. The bar is
            // re-enabled, the current item disabled, and the bar then hidden again on the
            // EvdeDex screen.
            activity.navController.addOnDestinationChangedListener { _, destination, _ ->
                activity.enableNavigationBar()
                // to disable current menu item
                activity.disableCurrentNavigationBarMenuItem(destination.id)

                // Hide the navigation bar on the EvdeDex screen
                if (destination.id == R.id.evdeDexFragment) {
                    activity.hideNavigationBar()
                }
            }
        }


        private fun showAppPrompt(activity: MainActivity) {
            // No prompt is shown once instance state has been saved.
            if (!activity.isSavedInstanceStateDone) {
                MobileRatingManager.getInstance()?.showPrompt(activity)
                CableRatingManager.getInstance()?.let { cableRatingManger ->
                    cableRatingManger.checkShowPrompt(activity)
                }
            }
        }


        const val DEEPLINK_USE_WEBVIEW = "use_webview"
        const val DEEPLINK_WEBVIEW_MESSAGE = "message"
        const val DEEPLINK_WEBVIEW_TITLE = "title"
        const val BRAZE_DEEPLINK_WEBVIEW_FILTER = "BRAZE_DEEPLINK_WEBVIEW_FILTER"
    }


    private val preferenceUtils: IPreferenceUtils by inject()

    private val remoteConfigHelper: RemoteConfigHelper by inject()

    private val tokenRepo: TokenRepo by inject()

    private val interactionHandler = Handler()
    /**
     * Posted to interactionHandler, whose no-argument Handler binds to the looper of the thread
     * that builds the activity.
     */
    private val appPromptDelay = Runnable { showAppPrompt(this@MainActivity) }
    private val dynamicFlagsDataStore: DynamicFlagsDataStore by inject()
    private val messageReceiver = MessageReceiver(this)

    private var fmcXsusOffersManager: FmcXsusOffersManager? = null

    private var gestureDetector: GestureDetectorCompat? = null

    private var smsBroadcastReceiver: SmsBroadcastReceiver? = null

    private var isSavedInstanceStateDone: Boolean = false

    private val errorObserver =
        genericObserverForResource(
            showDefaultLoader = true,
            errorFeatureName = AccountPickerErrorFeature::class.java.simpleName,
        )

    private val cableTokenObserver: Observer<DataEvent<Resource<OAuthToken>>> =
        Observer<DataEvent<Resource<OAuthToken>>> { event ->
            try {
                // A null content is ignored, so an event yields at most one action here.
                val resource = event.getContentIfNotHandled()
                when (resource) {
                    null -> {}
                    else ->
                        when (resource) {
                            is Resource.DataResource -> {
                                // A token obtained through custom tabs goes back to the custom
                                // tabs session instead of the trust or billing flow. The flag is
                                // then reset so the next token takes the normal path.
                                if (!viewModel.getOAuthFromCustomTabs) {
                                    val token = resource.data
                                    val shouldAsk = askUserToTrustDevice(token)
                                    // The trust dialog appears only for an untrusted device when
                                    // youAreHere is false. Either way the ID payload is generated.
                                    if (shouldAsk && !viewModel.youAreHere) {
                                        val loginDialog = LoginDialogFragment()
                                        loginDialog.show(supportFragmentManager, LoginDialogFragment::class.java.name)
                                        viewModel.generateIDPayload(token, this)
                                    } else {
                                        viewModel.fetchTokenDetailForPushNotification(token)
                                        if (viewModel.getDeviceTokenForPushNotification != null) {
                                            Logger2.info("clearing spring12 device token path')")
                                            viewModel.clearDeviceTokenForPushNotification()
                                        }
                                        // A pending push notification payload takes the ID payload
                                        // path even on a trusted device. Without one, the billing
                                        // accounts are loaded.
                                        viewModel.readPushNotificationPayload()?.let { payload ->
                                            viewModel.generateIDPayload(token, this)
                                        } ?: run {
                                            viewModel.getBillingAccountFromUserManage(token.access_token)
                                            viewModel.getBillingAccount()
                                        }
                                    }
                                } else {
                                    Logger2.debug("Getting token...")
                                    vmCustomTabsServiceConnection.session?.get()
                                        ?.getTokenPostLogin(viewModel.customTabsCallBackData)
                                    viewModel.setGetOAuthFromCustomTabs(false)
                                }
                            }
                            is Resource.ErrorResource -> {
                                // An error without an error code is dropped with no dialog.
                                resource.error.errorCode?.let { errorCode ->
                                    when (errorCode) {
                                        // For these codes only the CABLE_TOKEN_FAIL action clears
                                        // data and shows the token-fail dialog. Otherwise handling
                                        // is left to dialogListener, and nothing happens while it
                                        // is null.
                                        ErrorCode.GENERIC_ERROR, ErrorCode.LOGIN_503_ERROR, ErrorCode.LOGIN_500_ERROR ->
                                            if (resource.error.dialogAction == Action.CABLE_TOKEN_FAIL) {
                                                cableTokenFail(resource.error)
                                            } else {
                                                dialogListener?.onDialogButtonClick(errorCode = errorCode)
                                            }
                                        // These codes look the user up again instead of failing
                                        // the login.
                                        ErrorCode.FIN401, ErrorCode.LFSD00001, ErrorCode.AUTH013, ErrorCode.AUTH014, ErrorCode.FIN404 ->
                                            viewModel.findUser()
                                        else ->
                                            viewModel.clearAllCableData().also {
                                                if (errorCode == ErrorCode.LOGIN_REQUEST_CANCELLED) {
                                                    navController.navigate(R.id.cableLandingFragment)
                                                }
                                            }
                                    }
                                }
                            }
                        }
                }
            } catch (e: Exception) {
                Logger2.error(e)
            }
        }

    private val getUserObserver =
        Observer<GetUserHolder> { holder ->
            if (holder.getUser != null || holder.errorResponse != null) {
                if (holder.getUser != null) {
                    holder.getUser.cimUserId?.let {
                        preferenceUtils.putString(
                            PreferenceUtils.USER_CIM_ID,
                            holder.getUser.cimUserId,
                        )
                    }
                    // A null hasUserManage counts as false and sends the user to the web view
                    // flow.
                    if (holder.getUser.hasUserManage == true) {
                        viewModel.fetchMfaDevices()
                    } else {
                        preferenceUtils.putBoolean(PreferenceUtils.REDIRECT_TO_WEBVIEW, true)
                        viewModel.getOAuth()
                    }
                }
                if (holder.errorResponse != null) {
                    viewModel.clearAllCableData()
                    showErrorPopup()
                }
            } else {
                // when evdeDexChat or EcareSignin is launched before login
                if (eCareSigninDestination != null) {
                    openSigninFragment(eCareSigninDestination!!)
                } else {
                    openLoginFailFragment(isStartedFromDeeplink = false)
                }
            }
        }

    private val mfaDevicesObserver =
        Observer<Resource<List<Device>>> { devicesResource ->
            when (devicesResource) {
                is Resource.AsyncResource ->
                    if (devicesResource.isProgress) {
                        showLoader()
                    } else {
                        hideLoader()
                    }

                is Resource.ErrorResource -> {
                    // While an error dialog is on screen, further device errors are ignored so
                    // dialogs do not stack.
                    if (isErrorDialogShowing) return@Observer
                    // Codes are compared by value, so a code object carrying the same value also
                    // matches.
                    if (devicesResource.error.errorCode?.value == ErrorCode.AUTH009.value) {
                        preferenceUtils.putBoolean(PreferenceUtils.REDIRECT_TO_WEBVIEW, true)
                        viewModel.getOAuth()
                    } else if (devicesResource.error.errorCode?.value == ErrorCode.AUTH013.value ||
                        devicesResource.error.errorCode?.value == ErrorCode.FIN401.value
                    ) {
                        navigateToTwoStepVerificationDialogFragment(true)
                    } else {
                        viewModel.clearAllCableData()
                        showErrorPopup()
                    }
                }

                is Resource.DataResource -> {
                    // A null or empty device list redirects to the web view before fetching OAuth.
                    // A non-empty list fetches OAuth only when at least one device is trusted.
                    // With none trusted, nothing is triggered here.
                    if (devicesResource.data.isNullOrEmpty()) {
                        preferenceUtils.putBoolean(PreferenceUtils.REDIRECT_TO_WEBVIEW, true)
                        viewModel.getOAuth()
                    } else {
                        val trustedDevices = devicesResource.data.filter { it.trusted }
                        if (!trustedDevices.isNullOrEmpty()) {
                            viewModel.getOAuth()
                        }
                    }
                }
            }
        }

    private val pingSdkListener = PingSdkListener(this)

    private val evdeDexObserver = Observer<List<EvdeDexMessage>> { messages ->
        evdeDexUnreadMessages = messages
        viewModel.liveUnreadMessages.value = messages
        // The isInitialized check lets this run before navController is assigned. The badge is
        // removed only when no messages are unread and the EvdeDex screen is not showing.
        if (messages.isEmpty() && (::navController.isInitialized && navController.currentDestination?.id != R.id.evdeDexFragment)) {
            removeBadge(HELP_MENU_NAV_BAR_BADGE_INDEX)
        }
    }

    private val accountTypeObserver =
        Observer<String> { accountType ->
            handleAccountType(this@MainActivity, accountType)
        }

    private val mobileLoginObserver: Observer<Resource<MobileAuthData>> =
        Observer<Resource<MobileAuthData>> { response ->
            runCatching {
                when (response) {
                    is Resource.DataResource -> {
                        val token = response.data.toOAuthToken()
                        viewModel.onMobileLoginSuccess(token)
                        // Billing accounts are requested whether or not the login dialog is shown.
                        if (!viewModel.youAreHere) {
                            val loginDialog = LoginDialogFragment()
                            loginDialog.show(
                                supportFragmentManager,
                                LoginDialogFragment::class.java.name,
                            )
                        }
                        viewModel.getBillingAccountFromUserManage(token.access_token)
                        viewModel.getBillingAccount()
                    }
                    is Resource.ErrorResource -> {
                        response.error.errorCode?.let { errorCode ->
                            if (errorCode == ErrorCode.FIN401 ) {
                                viewModel.findUser()
                            } else {
                                dialogListener?.onDialogButtonClick(errorCode = errorCode)
                            }

                        }
                    }
                    else -> {
                        // practically never
                    }
                }
            }.onFailure { throwable ->
                Logger2.error(throwable)
            }
        }

    private val mobileOAuthLoginObserver =
        Observer<DataEvent<Resource<MobileTokenResponse>>> { dataEventResponse ->
            runCatching {
                when (val response = dataEventResponse.getContentIfNotHandled()) {
                    null -> Unit
                    is Resource.DataResource -> {
                        val mobileOAuthToken = response.data
                        preferenceUtils.apply {
                            putString(MOBILE_SESSION_TOKEN, mobileOAuthToken.mobile_token)
                            putString(
                                MOBILE_REFRESH_TOKEN,
                                mobileOAuthToken.access_token,
                            )
                            // Each timestamp reads the clock separately, so the three stored
                            // values can differ by a few milliseconds.
                            putString(
                                ALLOCATE_NDA_MOBILE_LOGIN_API_CALL_TIME,
                                System.currentTimeMillis().toString(),
                            )
                            putString(
                                ALLOCATE_NDA_REFRESH_TOKEN_TIME,
                                System.currentTimeMillis().toString(),
                            )
                            putString(
                                ALLOCATE_NDA_SESSION_TOKEN_TIME,
                                System.currentTimeMillis().toString(),
                            )
                        }
                        tokenRepo.getNdaTokenData(MOBILE_AUTHORIZE, viewModel.isPinFlow)
                    }
                    is Resource.AsyncResource -> {
                        if (response.isProgress) {
                            showLoader()
                        } else {
                            hideLoader()
                        }
                    }
                    is Resource.ErrorResource -> {
                        hideLoader()
                        val errorResponse = response.error
                        // A cancelled login is not reported as a login error, but dialogListener
                        // is still told about it.
                        if (errorResponse.errorCode != ErrorCode.LOGIN_REQUEST_CANCELLED) {
                            viewModel.onLoginError(errorResponse)
                        }
                        dialogListener?.onDialogButtonClick(errorCode = errorResponse.errorCode)
                    }
                }
            }.onFailure { throwable ->
                viewModel.onLoginException(throwable)
            }
        }

    private val rootDetectionAvailableObserver =
        Observer<Boolean> { isRootDetectionAvailable ->
            if (isRootDetectionAvailable) {
                // The root check runs on the io scheduler and its result is delivered on the main
                // thread. Errors are printed only in debug builds and are otherwise dropped.
                RootBeerHelper().isDeviceRooted(applicationContext, EventsHelper(), Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { isDeviceRooted ->
                            showDeviceRootedDialog(isDeviceRooted)

                        },
                        { error ->
                            if (BuildConfig.DEBUG) {
                                error.printStackTrace()
                            }
                        },
                    )
            }
        }

    private val rootDialogListener =
        object : InfoDialogFragment.DialogListener {
            override fun onFirstButtonClick(isResponseSuccess: Boolean) {
                navController.popBackStack(R.id.cableHomeFragment, false)
            }

            override fun onSecondButtonClick(isOKButtonPressed: Boolean) {
                Support.showSingleFAQ(
                    this@MainActivity,
                    getString(R.string.helpshift_rooted_device),
                    AppSession.hsConfig,
                )
            }

            // A back press with a successful response fully signs out the cable session. It clears
            // data, marks cable as not loaded, returns to loading and opens the sign-out page.
            // Otherwise the user is returned to cable home.
            override fun onBackPressed(isResponseSuccess: Boolean) {
                if (isResponseSuccess) {
                    viewModel.clearAllCableData()
                    viewModel.setLoaded("CABLE_LOADED", false)
                    navController.popBackStack(R.id.loadingFragment, false)
                    openSignoutPage()
                } else {
                    navController.popBackStack(R.id.cableHomeFragment, false)
                }
            }
        }
}
