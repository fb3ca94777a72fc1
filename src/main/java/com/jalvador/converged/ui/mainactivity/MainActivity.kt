/*
 * Hosts the app's single navigation graph and two bottom navigation bars, one for cable accounts
 * and one for mobile accounts, and turns incoming intents, view-model results and dialog callbacks
 * into navigation. Login and deep-link URIs enter through onCreate, onNewIntent and onResume into
 * handleIntent. handleIntent starts logins on MainActivityViewModel or
 * MobileSigninFragmentViewModel, and their LiveData results come back to the observer fields,
 * which save tokens, set the account type and navigate. Shared state links these paths:
 * deepLinkDestination, the error-dialog gate, the loading-dialog counter and
 * JalvaDorApp.instance.launchCount. onCreate must build the view models, navController and
 * dialogListener before any intent or observer reaches the handlers.
 */
package com.jalvador.converged.ui.mainactivity

import analytics.events.AnalyticsTracker
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.PersistableBundle
import android.telephony.TelephonyManager
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.MenuRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsService
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupWithNavController
import app.api.headers.ApiRequestHeaders
import app.converged.api.OAuthSessionStore
import com.dynatrace.android.agent.Dynatrace
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.logging.DynatraceObserver
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.Device
import com.jalvador.converged.model.cable.manageuser.GetUserHolder
import com.jalvador.converged.model.cable.manageuser.GetUserRequestOrigin
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.model.evdedex.EvdeDexMessage
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.balance.Balance
import com.jalvador.converged.model.mobile.balance.MATariffType
import com.jalvador.converged.model.mobile.misc.CarrierInfo
import com.jalvador.converged.model.mobile.oauth.MobileTokenResponse
import com.jalvador.converged.ui.ErrorLiveData
import com.jalvador.converged.ui.accountpicker.AccountPickerDialogFragment
import com.jalvador.converged.ui.accountpicker.AccountPickerDialogFragmentDirections
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.apprating.CableRatingManager
import com.jalvador.converged.ui.apprating.MobileRatingManager
import com.jalvador.converged.ui.bills.mobile.MobileBillsFragmentDirections
import com.jalvador.converged.ui.cablehome.CableHomeFragmentDirections
import com.jalvador.converged.ui.cableloginfail.LoginFailFragment
import com.jalvador.converged.ui.common.upgradeapp.UpdateAppManager
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.ui.contactus.EvdeDexActivity
import com.jalvador.converged.ui.contactus.VMEvdedexFragmentDirections
import com.jalvador.converged.ui.fmc.offers.FmcXsusOffersManager
import com.jalvador.converged.ui.landing.ExpiredLoginDialogFragment
import com.jalvador.converged.ui.landing.LandingFragment
import com.jalvador.converged.ui.landing.LandingFragmentDirections
import com.jalvador.converged.ui.landing.MobileInterestedFragment
import com.jalvador.converged.ui.landing.MobileLoginFragment
import com.jalvador.converged.ui.landing.MobileLoginFragmentDirections
import com.jalvador.converged.ui.landing.MobileLoginPickerFragmentDirections
import com.jalvador.converged.ui.landing.MobileSigninFragmentViewModel
import com.jalvador.converged.ui.landing.VmCustomTabsServiceConnection
import com.jalvador.converged.ui.landing.viewmodel.MobileSignInViewModelFactory
import com.jalvador.converged.ui.loading.LoadingFragmentDirections
import com.jalvador.converged.ui.mainactivity.authenticationerror.AuthenticationErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.authenticationerror.AuthenticationErrorFactory
import com.jalvador.converged.ui.mainactivity.authenticationerror.AuthenticationErrorView
import com.jalvador.converged.ui.mainactivity.model.EcareSignInDestination
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.ui.mfa.InfoDialogFragment
import com.jalvador.converged.ui.mfa.twofactorsetup.TwoFactorPrimaryPairingFragmentDirections
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.phone.SmsBroadcastReceiver
import com.jalvador.converged.ui.mobilehome.MobileHomeFragmentDirections
import com.jalvador.converged.ui.mobilehome.ServiceSuspendedDialogFragment
import com.jalvador.converged.ui.mobilehome.WrongNumberDialogFragment
import com.jalvador.converged.ui.plan.MobilePlanFragment
import com.jalvador.converged.ui.plan.MobilePlanFragmentDirections
import com.jalvador.converged.ui.securitylock.SecurityLockErrorDialogFragment
import com.jalvador.converged.ui.securitylock.SecurityLockManager
import com.jalvador.converged.ui.services.MobileServicesFragmentDirections
import com.jalvador.converged.util.AnimType
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.CopyUtil
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.IWebRedirectListener
import com.jalvador.converged.util.NetworkUtil
import com.jalvador.converged.util.addHiddenValues
import com.jalvador.converged.util.animateView
import com.jalvador.converged.util.evdedex.NotificationBadgeUtils
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import com.jalvador.converged.util.safeRemoveItem
import com.jalvador.converged.views.AccessibleBottomNavigationView
import flags.DynamicFlagsStore
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import logging.Logger
import net.openid.appauth.CodeVerifierUtil
import org.koin.android.ext.android.inject
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import syvania.DeviceDetails
import syvania.PIDUserSelectionObject
import syvania.PingID
import syvania.PingID.PIDActionStatus
import syvania.PingID.PIDActionType
import syvania.PingID.PIDErrorDomain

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
    /**
     * Assigned in onCreate from AddonViewModelCreator. The companion helpers and every observer
     * read it, so touching it before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: MainActivityViewModel
    /**
     * Taken from the NavHostFragment in onCreate. Most navigation here uses action ids that belong
     * to one source destination, which is why the code checks currentDestination first. Navigating
     * by an action that the current destination lacks throws IllegalArgumentException.
     */
    lateinit var navController: NavController
    /**
     * Back presses counted on a home screen by checkCount. At 0 a toast is shown and the count
     * becomes 1; any later press on a home screen finishes the activity.
     */
    private var exitCount: Int = 0
    /**
     * Last value passed to showLoadingDialog. It lets that method tell whether the dialog it
     * opened is still up, so a repeated true does not open a second dialog and a false with
     * nothing shown does nothing.
     */
    private var lastLoadingStatus = false
    /**
     * Last Custom Tabs navigation event code, written by the callback built in initCustomTabs.
     */
    private var currentNavigationEvent: Int? = null
    /**
     * Built in onCreate from the app's dependency injector. Its mobileAuthLiveData drives
     * mobileLoginObserver. mobileLoginRequest is started from the dialog retry path and from the
     * navigateFrom…ToMobileHomeFragment methods.
     */
    private lateinit var mobileSignInViewModel: MobileSigninFragmentViewModel

    // Custom Tabs variables
    private var vmCustomTabsServiceConnection: VmCustomTabsServiceConnection? = null
    /**
     * Set by initCustomTabs and handed to VmCustomTabsServiceConnection; onDestroy sets it to null
     * together with the connection.
     */
    private var customTabsCallback: WeakReference<CustomTabsCallback>? = null

    /**
     * Bounds that dispatchTouchEvent uses for double-tap detection. It is set only inside the
     * debug-tool block of onCreate, and while it is null no touch reaches gestureDetector.
     */
    private var navHostFrame: FrameLayout? = null

    /**
     * Destination string forwarded after a sign-in completes. openLoginScreen,
     * navigateToCableScreen and setDeepLinkDestination write it, and the token observers and
     * navigateToHomeScreen pass it to the home fragments as a navigation argument. A later sign-in
     * reuses the last value unless a caller overwrites it.
     */
    private var deepLinkDestination: String? = null

    /**
     * Destination chosen for the eCare web sign-in, stored by openMobileLoginScreen and
     * setECareSigninDestination.
     */
    private var eCareSigninDestination: EcareSignInDestination? = null

    /**
     * Built by createDialogListener during onCreate and passed to the error dialogs opened through
     * showErrorDialog, so their buttons report back here. Several callers dereference it with !!,
     * so showing one of those dialogs before createDialogListener has run throws
     * NullPointerException.
     */
    private var dialogListener: DialogListener? = null

    // true if the error dialog is being displayed
    private var isErrorDialogShowing: Boolean = false

    /**
     * Cached copy of navController.currentDestination. determineNavigateUp, onResume,
     * cableTokenObserver and the dialog retry callback refresh it. handleAppExit reads this cache
     * and not the live value, so it depends on determineNavigateUp having refreshed it just
     * before.
     */
    private var currentDestination: NavDestination? = null

    /**
     * The loading dialog on screen, shared by showLoadingDialog and showLoadingDialogQueuing;
     * either method may dismiss a dialog the other one opened.
     */
    private var loadingDialog: LoadingDialogFragment? = null
    /**
     * Open request count for showLoadingDialogQueuing. The dialog stays up while the count is
     * above 0, and showLoadingDialog acts only while it is 0.
     */
    private var loadingDialogRequests = 0
    /**
     * Latest list delivered to evdeDexObserver.
     */
    private var evdeDexUnreadMessages: List<EvdeDexMessage> = emptyList()
    /**
     * Contract between the error dialogs and this activity, implemented by the object built in
     * createDialogListener. Its back and dialog-button handlers reset isErrorDialogShowing so that
     * showErrorDialog can open the next dialog.
     */
    interface DialogListener {
        fun onDialogButtonClick(fromFailPage: Boolean = false, errorCode: ErrorCode? = null)
        fun onDialogButtonClick(action: Action)
        fun onSecondaryLinkTapped()
        fun onBackPressed()
        fun onHelpShiftButtonClick(buttonIndex: Int)
    }


    /**
     * Puts the unread count on the help tab of whichever bar is visible. Child index 2 of the item
     * view is treated as the badge slot, the same slot removeBadges clears. When that slot is
     * empty, item_navigation_badge is inflated and attached to the item; when it is filled, only
     * its text changes. Example: calls with "2" and then "5" inflate once and leave the badge
     * reading 5. Nothing happens when no bar is visible.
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

    /**
     * Hides the divider, then slides the bar in. animateView moves it vertically from an offset
     * equal to its own height to 0 over 500 ms, and AnimateNavigationBarCallback receives the view
     * and this activity for the animation's callbacks.
     */
    private fun animateNavigationBar(view: View) {
        findViewById<View>(R.id.viewNavigationBarDivider).visibility =
            View.GONE
        animateView(
            view,
            view.height.toFloat(),
            0f,
            AnimType.SLIDE_VERTICAL,
            500,
            callbacks = AnimateNavigationBarCallback(view, this),
        )
    }

    /**
     * Returns true when the user should be asked to trust this device. With
     * JalvaDorApp.instance.debugEnabled set, the answer comes from the access token instead of the
     * PingID SDK: every token except one fixed value asks. Otherwise the result is the negation of
     * PingID's isDeviceTrusted.
     */
    private fun askUserToTrustDevice(token: OAuthToken): Boolean {
        return if (JalvaDorApp.instance.debugEnabled) {
            token.access_token != "userCA-CABLE-001"
        } else {
            val isDeviceTrusted = PingID.getInstance().isDeviceTrusted
            Logger.debug("Is device trusted: $isDeviceTrusted")
            !isDeviceTrusted
        }
    }

    /**
     * Starts the cable token exchange for the "code" query parameter of a sign-in redirect.
     * Without that parameter it returns after hiding the bars and stores nothing. With it, the
     * code is saved encrypted under CABLE_USER_NAME, crash reporting is switched on, and
     * cableLoginRequest is sent with the MFA or non-MFA login URL. The result arrives later
     * through cableTokenLiveData and cableTokenObserver.
     */
    private fun cableRequestLogin(data: Uri, isMfa: Boolean) {
        hideAnyNavBar()
        val userName = data.getQueryParameter("code")
        Logger.debug("Cable username received: ${userName != null}")
        if (userName == null) return
        preferenceUtils.putStringEncrypted("CABLE_USER_NAME", userName)
        JalvaDorApp.instance.crashReportingEnabled = true
        viewModel.cableLoginRequest(
            getLoginHttpHeaders(), getLoginOAuthParams(userName),
            getLoginUrl(isMfa), isMfa,
        )
    }

    /**
     * Cable data is wiped and the account type set to "none" before CableTokenFailDialogFragment
     * is offered to the single-dialog gate. dialogListener must already exist because of the !!.
     */
    private fun cableTokenFail(errorResponse: ErrorResponse) {
        viewModel.clearAllCableData()
        viewModel.setAccountType("none")

        val dialog = CableTokenFailDialogFragment.newInstance(errorResponse, dialogListener!!)
        showErrorDialog(dialog)
    }

    /**
     * The helpers take the activity as a parameter instead of using this, so the observer fields
     * and onCreate can pass this@MainActivity explicitly.
     */
    companion object {
        /**
         * Same value, 101, that onActivityResult tests for to sign out after a cancelled
         * security-lock result.
         */
        const val LOCK_REQUEST_CODE = 101
        private const val STUBS_ENV_NAME = "stubs"
        private const val DEV_ENV_NAME = "dev"
        /**
         * Applies a new account type from accountTypeLiveData. "cable" saves the preference, hides
         * the mobile bar, asks the view model to rebuild the cable menu, binds the cable bar to
         * navController, and then sets the bar's visibility from the current screen. "mobile"
         * hands over to navigateToHomeScreen. Any other value, null and "none" included, changes
         * nothing and still reaches the listener registration below.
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
                    // Outside the loading screen the bar follows the screen. It is hidden on login
                    // failure, the email two-factor setup screens and content cards. On the
                    // account picker it is shown and the app moves on to cable home. Everywhere
                    // else it is shown.
                    if (currentFragmentId != R.id.loadingFragment) {
                        if (currentFragmentId in listOf(
                                R.id.loginFailFragment,
                                R.id.twoFactorSetupEmailPasswordFragment,
                                R.id.twoFactorSetupEmailFragment,
                                R.id.twoFactorSetupEmailProgramFragment,
                            )
                        ) {
                            activity.hideNavigationBar()
                        } else if (currentFragmentId == R.id.accountPickerDialogFragment) {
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
                        // On the loading screen a stored token decides the outcome. With a token
                        // the bar is shown and cable home opens with the saved deep-link
                        // destination; without one the bar stays hidden and the screen stays where
                        // it is.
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


        /**
         * Runs from appPromptDelay. Nothing is shown once onSaveInstanceState has set the flag, so
         * no prompt opens while the activity's state is saved. The cable manager decides for
         * itself, through checkShowPrompt, whether to show anything.
         */
        private fun showAppPrompt(activity: MainActivity) {
            if (!activity.isSavedInstanceStateDone) {
                MobileRatingManager.instance?.showPrompt(activity)
                CableRatingManager.instance?.let { cableRatingManger ->
                    cableRatingManger.checkShowPrompt(activity)
                }
            }
        }


        /**
         * Intent extra keys. handleBrowserDeeplink reads "use_webview" and "title" as literals
         * with the same values, and handleDeepLink reads "title", "message" and the filter flag.
         */
        const val DEEPLINK_USE_WEBVIEW = "use_webview"
        const val DEEPLINK_WEBVIEW_MESSAGE = "message"
        const val DEEPLINK_WEBVIEW_TITLE = "title"
        const val BRAZE_DEEPLINK_WEBVIEW_FILTER = "BRAZE_DEEPLINK_WEBVIEW_FILTER"

        /**
         * cable token observer
         */
        private fun cableTokenObserver(mainActivity: MainActivity, event: DataEvent<*>?) {
            // Handles the cable token result. consume takes the payload out of the event. A null
            // event, a null payload, or a status other than SUCCESS and ERROR falls into the empty
            // else branch.
            val resourceData: Resource<*>? = event?.consume() as Resource<*>?
            when (resourceData?.status) {
                Resource.Status.SUCCESS -> {
                    // A null token on SUCCESS does nothing, not even the data refresh.
                    val token: OAuthToken? = resourceData.data as OAuthToken?
                    token?.let { oAuthToken ->
                        mainActivity.refreshDataSources()
                        Logger.log("Received Token")
                        //oAuthToken.expires_in - seconds to live for this access token
                        val expiresIn = System.currentTimeMillis() + oAuthToken.expires_in!! * 1000
                        mainActivity.preferenceUtils.putLong("EXPIRED_IN", expiresIn)
                        mainActivity.preferenceUtils.putBoolean("IS_CABLE_AUTH_EXPIRED", false)
                        //cache the token
                        mainActivity.tokenRepo.saveToken(oAuthToken,false)
                        AnalyticsTracker.logDynatraceAction("cable.signin.success", null)
                        mainActivity.preferenceUtils.putString("account_type",   "cable")
                        mainActivity.preferenceUtils.putBoolean("ADDED_CABLE_ACCOUNT", true)
                        JalvaDorApp.instance.cableSignInPending = false
                        // The snapshot decides which action to use, because each action id is
                        // defined only on its own source screen. On any other screen the token is
                        // still saved, but no navigation happens.
                        mainActivity.currentDestination = mainActivity.navController.currentDestination
                        when (mainActivity.currentDestination?.id) {
                            R.id.landingFragment -> {
                                Logger.log("Navigate to cableHome with deeplink destination: " + mainActivity.getDeepLinkDestination())
                                val action = LandingFragmentDirections.actionLandingFragmentToCableHomeFragment(
                                        mainActivity.getDeepLinkDestination(), true)
                                mainActivity.navController.navigate(action)
                            }
                            R.id.accountPickerDialogFragment -> {
                                mainActivity.navController.navigate(R.id.action_accountPickerDialogFragment_to_cableHomeFragment)
                            }
                            R.id.loadingFragment -> {
                                Logger.log("Navigate to cableHome with deeplink destination: " + mainActivity.getDeepLinkDestination())
                                val action = LoadingFragmentDirections.actionLoadingFragmentToCableHomeFragment(
                                        mainActivity.getDeepLinkDestination(), true)
                                mainActivity.navController.navigate(action)
                            }
                            else -> {
                                //Do nothing
                            }
                        }
                        // currentDestination still holds the screen from before the navigate calls
                        // above, so this test compares the screen the token arrived on and not
                        // cable home.
                        if (mainActivity.currentDestination?.id != R.id.twoFactorSetupLaunchFragment) {
                            mainActivity.findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav).visibility = View.VISIBLE
                        }
                    }
                }
                Resource.Status.ERROR -> {
                    AnalyticsTracker.logDynatraceAction("cable.signin.error", null)
                    // A missing connection only shows a retry dialog tagged Action.CABLE_TOKEN and
                    // keeps cable data; with a null errorResponse nothing is shown at all. Any
                    // other error clears cable data through cableTokenFail and needs a non-null
                    // errorResponse, or !! throws.
                    if(resourceData.errorCode() == ErrorCode.NO_INTERNET) {
                        val errorResponse = resourceData.errorResponse
                        errorResponse?.let {
                            val errorDialogFragment = ErrorDialogFragment.newInstance(errorResponse, mainActivity.dialogListener, Action.CABLE_TOKEN)
                            mainActivity.showErrorDialog(errorDialogFragment)
                        }
                    }else {
                        val errorResponse = resourceData.errorResponse!!
                        mainActivity.cableTokenFail(errorResponse)
                    }
                }
                else -> {
                    //do nothing
                }
            }
        }
    }

    /**
     * Koin resolves these lazily on first access, which first happens in onCreate once the
     * activity is attached.
     */
    private val preferenceUtils: IPreferenceUtils by inject()

    private val remoteConfigHelper: RemoteConfigHelper by inject()

    private val tokenRepo: OAuthSessionStore by inject()

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread, so appPromptDelay runs on the UI thread.
     */
    private val interactionHandler = Handler()
    /**
     * Posted by resetInteractionTimer and removed by stopInteractionTimer.
     */
    private val appPromptDelay = Runnable { showAppPrompt(this@MainActivity) }
    private val dynamicFlagsDataStore: DynamicFlagsStore by inject()
    /**
     * Registered with LocalBroadcastManager for the EvdeDex and content-card actions in onResume
     * and unregistered in onPause, so it receives only while the activity is resumed.
     */
    private val messageReceiver = MessageReceiver(this)

    private var fmcXsusOffersManager: FmcXsusOffersManager? = null

    private var gestureDetector: GestureDetectorCompat? = null

    private var smsBroadcastReceiver: SmsBroadcastReceiver? = null

    /**
     * True from onSaveInstanceState until the next onStart or onResume; showAppPrompt checks it
     * before prompting.
     */
    private var isSavedInstanceStateDone: Boolean = false

    /**
     * Handed to JalvaDorApp.instance in onCreate so that PingID SDK callbacks reach this activity.
     */
    private val pingSdkListener = MainActivityPingSdkListener(this)

    /**
     * Each value set on accountTypeLiveData, null included, goes to handleAccountType.
     */
    private val accountTypeObserver =
        Observer<String?> { accountType ->
            handleAccountType(this@MainActivity, accountType)
        }

    /**
     * Unwraps a non-null event and passes it to the companion cableTokenObserver, which consumes
     * it.
     */
    private val cableTokenObserver = Observer<DataEvent<Resource<OAuthToken>>?> {
        it?.let { data ->
            cableTokenObserver(this, data)
        }
    }

    /**
     * Each emission opens a dialog through observeRootDetection: true gives the blocking version
     * and false the warning.
     */
    private val rootDetectionAvailableObserver = Observer<Boolean> { rootDetectionAvailable ->
        observeRootDetection(this, rootDetectionAvailable)
    }

    /**
     * Errors published app-wide on ErrorLiveData.errors arrive here; null values are dropped.
     */
    private val errorObserver = Observer<Resource<Any?>> { resource ->
        resource?.let { resourceData ->
            errorObserver(resourceData)
        }
    }

    /**
     * Null holders are dropped before getUserObserver runs.
     */
    private val getUserObserver = Observer<GetUserHolder> {
        it?.let { holder ->
            getUserObserver(holder)
        }
    }

    /**
     * Listener for the root-detection dialogs. The first button returns to cable home. The second
     * button opens a Helpshift FAQ article. A back press with isResponseSuccess true, which
     * observeRootDetection fills with the detected flag, clears cable data, marks cable as not
     * loaded, returns to the loading screen and opens the sign-out page. A back press with false
     * returns to cable home.
     */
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

    /**
     * Two-step exit. The first call shows R.string.tap_to_exit and raises exitCount; any call
     * after that finishes the activity.
     */
    private fun checkCount() {
        if(exitCount > 0){
            finish()
        } else{
            Toast.makeText(this,R.string.tap_to_exit, Toast.LENGTH_LONG).show()
            exitCount++
        }
    }


    /**
     * Must run before any error dialog is shown, since those dialogs receive dialogListener;
     * onCreate calls it right after the view model exists. It also starts
     * fetchProactiveEnrolmentMfa, which onCreate calls again at its end.
     */
    private fun createDialogListener() {
        dialogListener = object : DialogListener {

            // Back on an error dialog reopens the gate and pops the screen beneath it.
            override fun onBackPressed() {
                setErrorDialogShowing(false)
                navController.popBackStack()
            }

            // Action-tagged buttons pop one screen and then reopen the gate.
            override fun onDialogButtonClick(action: Action) {
                navController.popBackStack()
                setErrorDialogShowing(false)
            }

            // The Int is used as a string resource id, and that string names the Helpshift article
            // that opens.
            override fun onHelpShiftButtonClick(articalId : Int) {
                Support.showSingleFAQ(this@MainActivity, this@MainActivity.getString(articalId),AppSession.hsConfig)
            }

            @Suppress("VARIABLE_WITH_REDUNDANT_INITIALIZER")
            override fun onDialogButtonClick(openLogin: Boolean, code: ErrorCode?) {
                setErrorDialogShowing(false)
                hideAnyNavBar()
                if (ErrorCode.AUTH_FAIL_NETWORK == code) {
                    mobileSignInViewModel.mobileLoginRequest()
                } else {
                    currentDestination = navController.currentDestination
                    Logger.log("current fragment -> %s", currentDestination.toString())
                    when (currentDestination?.id) {
                        R.id.mobileHomeFragment -> {
                            navController.navigate(R.id.action_mobileHomeFragment_to_landingFragment)
                        }
                        R.id.mobilePickerFragment -> {
                            navController.navigate(R.id.action_mobilePickerFragment_to_landingFragment)
                        }
                        // On cable home, dashboardAndBillData is dropped in every case, and only
                        // HTTP 400 or 401 also wipe cable data and mark it not loaded. The boolean
                        // resource signout_page then chooses between the web sign-out page and the
                        // landing screen.
                        R.id.cableHomeFragment -> {
                            viewModel.dashboardAndBillData.value = null
                            if (code == ErrorCode.HTTP401 ||code == ErrorCode.HTTP400 ) {
                                viewModel.clearAllCableData()
                                viewModel.setLoaded("CABLE_LOADED", false)
                            }
                            if (resources.getBoolean(R.bool.signout_page)) {
                                openSignoutPage()
                            } else {
                                navController.navigate(R.id.action_cableHomeFragment_to_landingFragment)
                            }
                        }
                        // With openLogin set, the web sign-in opens. Otherwise the destination is
                        // read again, so that the loading-to-landing action is used only while the
                        // loading screen is current.
                        R.id.loadingFragment -> {
                            if (openLogin) {
                                openLoginScreen(null, false)
                            } else {
                                if (navController.currentDestination?.id == R.id.loadingFragment) {
                                    navController.navigate(R.id.action_loadingFragment_to_landingFragment)
                                }
                            }
                        }
                        // On the status screen, 400 or 401 sign the cable account out to landing;
                        // any other code only brings the bar back.
                        R.id.statusFragment -> {
                            if (code == ErrorCode.HTTP401 || code == ErrorCode.HTTP400) {
                                viewModel.dashboardAndBillData.value = null
                                viewModel.clearAllCableData()
                                viewModel.setLoaded("CABLE_LOADED", false)
                                navController.navigate(R.id.action_statusFragment_to_landingFragment)
                            } else {
                                showNavigationBar()
                            }
                        }
                        // On the account picker, only 400 or 401 act: mobile data is cleared
                        // before returning to landing. Other codes leave the picker as it is.
                        R.id.accountPickerDialogFragment -> {
                            if (code == ErrorCode.HTTP401 || code == ErrorCode.HTTP400) {
                                viewModel.clearAllMobileData()
                                navController.navigate(R.id.action_accountPickerDialogFragment_to_landingFragment)
                            }
                        }
                        R.id.landingFragment -> {

                            hideNavigationBar()
                        }
                        // Republishes the error on balanceData so that its observers receive it; a
                        // null code becomes GENERIC.
                        R.id.mobileServicesFragment ->{
                            hideNavigationBar()
                            val errorResponse = ErrorResponse(code ?: ErrorCode.GENERIC)
                            val bill=  viewModel.balanceData
                            bill.value = DataEvent(Resource.error(errorResponse))
                        }
                        else -> {
                            // Any other screen goes up one level and shows the bar again.
                            navController.navigateUp()
                            showNavigationBar()
                        }
                    }
                }
            }

            override fun onSecondaryLinkTapped() {
                // no op
            }
        }
        viewModel.fetchProactiveEnrolmentMfa(this)
    }

    // Handles the back press: works out which screen is showing and where navigation should go next.
    private fun determineNavigateUp(): Boolean {
        currentDestination = navController.currentDestination

        // Only twoFactorSetupSecondarySuccessFragment and landingFragment skip handling. For them
        // the method still returns true, so a back press there does nothing. Every other screen,
        // listed or not, goes through the three when blocks below.
        val shouldNavigate = when (currentDestination?.id) {
            R.id.cableHomeFragment,
            R.id.statusFragment,
            R.id.mobileHomeFragment,
            R.id.mobilePlanFragment,
            R.id.helpFragment,
            R.id.moreFragment,
            R.id.billsFragment,
            R.id.spendControlsFragment -> true
            R.id.twoFactorSetupSecondarySuccessFragment,
            R.id.landingFragment -> false
            else -> true
        }

        if (shouldNavigate) {
            when (currentDestination?.id) {
                // The spend cap screen restores the bar before leaving.
                R.id.spendCapFragment -> {
                    showNavigationBar()
                }
            }

            // Each case here redirects only when the previous back-stack entry's destination label
            // is exactly "LoadingFragment". Otherwise it falls through to the next when. Renaming
            // that label silently disables these redirects.
            when (currentDestination?.id) {
                R.id.orderAppointmentListFragment -> {
                    if (navController.previousBackStackEntry?.destination?.label == "LoadingFragment") {
                        navController.navigate(
                                R.id.action_orderAppointmentListFragment_to_cableHomeFragment,
                                null,
                                null)
                        return true
                    }
                }
                R.id.deviceHelpFragment -> {
                    if (navController.previousBackStackEntry?.destination?.label == "LoadingFragment") {
                        navController.navigate(
                                R.id.action_deviceHelpFragment_to_mobileHomeFragment,
                                null,
                                null)
                        return true
                    }
                }
                R.id.tvDiagnosticStep1Fragment -> {
                    if (navController.previousBackStackEntry?.destination?.label == "LoadingFragment") {
                        navController.navigate(
                                R.id.action_tvDiagnosticStep1Fragment_to_cableHomeFragment,
                                null,
                                null)
                        return true
                    }
                }
                R.id.bbDiagnosticStep1Fragment -> {
                    if (navController.previousBackStackEntry?.destination?.label == "LoadingFragment") {
                        navController.navigate(
                                R.id.action_bbDiagnosticStep1Fragment_to_cableHomeFragment,
                                null,
                                null)
                        return true
                    }
                }
                // EvdeDex opened straight from the loading screen returns to the home that matches
                // the signed-in account, with cable checked first.
                R.id.evdeDexFragment -> {
                    if (navController.previousBackStackEntry?.destination?.label == "LoadingFragment") {
                        if (viewModel.isCableSignedIn()) {
                            navController.navigate(
                                    VMEvdedexFragmentDirections.actionEvdeDexFragmentToCableHomeFragment())
                        } else {
                            navController.navigate(
                                    VMEvdedexFragmentDirections.actionEvdeDexFragmentToMobileHomeFragment())
                        }

                        return true
                    }
                }
                // The plan and spend-control screens go home by selecting the tab, so the bar's
                // listener does the navigation and updates the selected item.
                R.id.spendControlsFragment -> {
                    if (navController.previousBackStackEntry?.destination?.label == "LoadingFragment") {
                        tapMobileBottomNavigationBar(R.id.mobileHomeFragment)
                        return true
                    }
                }
                // Same tab-based return as the spend-control case above.
                R.id.mobilePlanFragment -> {
                    if (navController.previousBackStackEntry?.destination?.label == "LoadingFragment") {
                        tapMobileBottomNavigationBar(R.id.mobileHomeFragment)
                        return true
                    }
                }
                // The status and bills screens return to cable home through the cable tab in the
                // same way.
                R.id.statusFragment -> {
                    if (navController.previousBackStackEntry?.destination?.label == "LoadingFragment") {
                        tapCableBottomNavigationBar(R.id.cableHomeFragment)
                        return true
                    }
                }
                R.id.billsFragment -> {
                    if (navController.previousBackStackEntry?.destination?.label == "LoadingFragment") {
                        tapCableBottomNavigationBar(R.id.cableHomeFragment)
                        return true
                    }
                }
                // The FMC FAQ returns to cable home when cable is signed in, and to mobile home
                // otherwise.
                R.id.fmcFaqFragment -> {
                    if (navController.previousBackStackEntry?.destination?.label == "LoadingFragment") {
                        if (viewModel.isCableSignedIn()) {
                            navController.navigate(
                                    R.id.action_fmcFaqFragment_to_cableHomeFragment,
                                    null,
                                    null)
                        } else {
                            navController.navigate(
                                    R.id.action_fmcFaqFragment_to_mobileHomeFragment,
                                    null,
                                    null)
                        }

                        return true
                    }
                }
            }

            when (currentDestination?.id) {
                // The add-on screens pop back to allowanceFragment and drop the purchase steps in
                // between.
                R.id.buyAddonPurchasedFragment -> {
                    navController.popBackStack(R.id.allowanceFragment, false)
                }
                R.id.addonNoCreditDialog -> {
                    navController.popBackStack(R.id.allowanceFragment, false)
                }
                R.id.diagnosticResultsFragment -> {
                    //navigate back to diagnosticProblemFragment when it is on the back stack
                    if (navController.currentBackStack.value.any { it.destination.label == "DiagnosticProblemFragment" }) {
                        // "DiagnosticProblemFragment" is matched against destination labels in the
                        // back stack. When it is found, everything above it is popped; otherwise
                        // cable home opens by action.
                        navController.popBackStack(R.id.diagnosticProblemFragment, false)
                    } else {
                        navController.navigate(
                                R.id.action_diagnosticResultsFragment_to_cableHomeFragment,
                                null,
                                null)
                    }
                }
                R.id.cableHomeFragment,
                R.id.mobileHomeFragment -> {
                    // Home screens never pop; handleAppExit applies the two-press exit instead.
                    handleAppExit()
                }

                R.id.twoFactorSecondaryStartFragment -> {
                    // Leaving the secondary MFA start screen goes to cable home by destination id
                    // instead of popping.
                    navController.navigate(R.id.cableHomeFragment, null, null)
                    return true
                }
                R.id.twoFactorOtpFragment -> {
                    // Returns to the MFA start screen and removes FLAG_SECURE from the window, so
                    // screenshots and recents previews are allowed again.
                    navController.popBackStack(R.id.twoFactorSecondaryStartFragment, false)
                    window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    return true
                }

                R.id.billingPreferencesFragment -> {
                    // Billing preferences hands the press to the framework's default back
                    // handling.
                    super.onBackPressed()
                    return true
                }
                else -> {
                    // popBackStack returns false when nothing can be popped. The framework's back
                    // handling then runs, which by default finishes the activity.
                    if (!navController.popBackStack()) {
                        super.onBackPressed()
                    }
                    return true
                }
            }
        }
        // Every path returns true, so onSupportNavigateUp always reports the up action as handled.
        return true
    }

    private fun errorObserver(resource: Resource<*>) {
        // Closes a dialog opened by showLoadingDialog, if one is up and no queued requests exist;
        // success resources pass through with no other effect.
        showLoadingDialog(false)
        if (resource.isError()) {
            // RATING LOGIC INTEGRATION
            CableRatingManager.instance?.errorSeen()
            // Errors count against the app-rating prompts before they are mapped to dialogs.
            MobileRatingManager.instance?.errorSeen()
            Logger.error("Main Activity Error Observer. ErrorCode -> %s", resource.errorCode().toString())
            when (resource.errorCode()) {
                ErrorCode.AUTHPLATFORM_ENTER_AUTNTICATION_SCENARIO -> {
                    mobileLoginExpired(resource.errorCode())
                }

                // USER AUTH ERROR
                ErrorCode.FAILED_TO_AUTHORIZE -> {
                    // FAILED_TO_AUTHORIZE and ACCOUNT_LOCKED share mobileAuthFail, which needs a
                    // non-null errorResponse.
                    mobileAuthFail(resource.errorResponse!!)
                }

                ErrorCode.ACCOUNT_LOCKED -> {
                    mobileAuthFail(resource.errorResponse!!)
                }

                // WRONG MOBILE NUMBER
                ErrorCode.INVALID_OAUTH_TOKEN -> {
                    wrongNumberError()
                }

                // CHECK INTERNET STATUS
                ErrorCode.UNKNOWN_NETWORK_ERROR -> {
                    // A null response shows nothing.
                    noInternetError(resource.errorResponse)
                }

                // ACCESS REVOKED- SERVICE SUSPENDED
                ErrorCode.ACCESS_REVOKED -> {
                    // Revoked access signs the mobile side out before the suspension dialog is
                    // shown.
                    viewModel.clearAllMobileData()
                    viewModel.setAccountType("none")
                    showErrorDialog(ServiceSuspendedDialogFragment.newInstance(dialogListener))
                }

                ErrorCode.HEADER_MISSING_PARAM -> {
                    // Both header errors go through handle401Error.
                    handle401Error(resource)
                }

                ErrorCode.HEADER_INVALID_PARAM -> {
                    handle401Error(resource)
                }
                else -> {
                    // Any other code, null included, shows the generic server error dialog.
                    showErrorDialog(
                        ServerErrorDialogFragment.newInstance(
                            resource.errorResponse,
                            dialogListener
                        )
                    )
                }
            }
        }
    }

    /**
     * Pairs the "help_fp_enabled" flag with each UI state. combine emits again whenever either
     * side changes, and distinctUntilChanged drops a pair equal to the one before it.
     */
    fun flowFlagsAndState(): Flow<Pair<Boolean, MainActivityUiState>> {
        // Buffered, so each state reaches the collector: asFlow keeps only the latest, and a menu
        // update followed at once by another state (a content card count) was lost.
        return dynamicFlagsDataStore.getValue<Boolean>("help_fp_enabled")
            .combine(viewModel.uiState.asFlow().buffer(Channel.UNLIMITED)) { flagHelpFP, state ->
                flagHelpFP to state
            }.distinctUntilChanged()
    }

    private fun handle401Error(resource: Resource<*>) {
        // Clears only the side the failing resource belongs to, then resets the account type
        // LiveData to null, which handleAccountType treats as no account. The expired dialog gets
        // true for cable when the resource is not mobile, together with the error code's string.
        if (resource.isMobile()) {
            viewModel.clearAllMobileData()
        } else {
            viewModel.clearAllCableData()
        }
        viewModel.accountTypeLiveData.value = null
        showErrorDialog(
            ExpiredLoginDialogFragment.newInstance(
                dialogListener,
                !resource.isMobile(),
                resource.errorCode()?.str
            )
        )
    }

    @SuppressLint("RestrictedApi")
    private fun getHelpMenuView(): BottomNavigationItemView? {
        val bottomNavigationView = getBottomNavigation()
        var helpIndex = 3 // defaulting to 3 though it should be found
        bottomNavigationView?.menu?.let { menu ->
            for (i in 0 until menu.size()) {
                val menuItem = menu.getItem(i)
                if (menuItem.title == getString(R.string.help)) {
                    helpIndex = i
                }
            }
        }
        return bottomNavigationView?.let { navigationView ->
            val bottomNavigationMenuView = navigationView.getChildAt(0) as BottomNavigationMenuView
            bottomNavigationMenuView.getChildAt(helpIndex) as BottomNavigationItemView
        }
    }

    private fun getBottomNavigation(): BottomNavigationView? {
        // The cable bar wins when both are visible. When neither is visible the result is null,
        // and the badge helpers then do nothing.
        if (findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav).visibility == View.VISIBLE) {
            return findViewById(R.id.cableBottomNav)
        } else if (findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav).visibility == View.VISIBLE) {
            return findViewById(R.id.mobileBottomNav)
        }
        return null
    }

    // WEB LOGIN FLOW
    private fun getOAuthToken(intent: Intent) {
        // Routes a returned URI; the first matching branch wins. The exact MFA scheme opens the
        // MFA start screen from cable home or from loading. URIs containing the cable scheme or
        // "myvmapp" go to makeLoginRequest with true and false. Known web-flow error pages open
        // the sign-in error dialog. The data is cleared afterwards, so the same intent is not
        // routed twice.
        val uri = intent.data
        uri?.let {
            Logger.debug("Received intent -> $it")
            when {
                // MFA FLOW
                uri.toString() == getString(R.string.mfa_schema) -> {
                    // After the first navigate the destination is the MFA start screen, so the
                    // second check cannot fire on the same call.
                    if (navController.currentDestination?.id?.equals(R.id.cableHomeFragment) == true) {
                        JalvaDorApp.instance.adobeBlocked = true
                        navController.navigate(R.id.action_cableHomeFragment_to_twoFactorSecondaryStartFragment, null)
                    }
                    if (navController.currentDestination?.id?.equals(R.id.loadingFragment) == true) {
                        JalvaDorApp.instance.adobeBlocked = true
                        navController.navigate(R.id.action_loadingFragment_to_twoFactorSecondaryStartFragment, null)
                    }
                }

                // CABLE LOGIN FLOW
                uri.toString().contains(getString(R.string.cable_schema)) -> {
                    makeLoginRequest(uri, true)
                }

                uri.toString().contains("myvmapp") -> {
                    makeLoginRequest(uri, false)
                }

                // CABLE LOGIN FLOW - error cases
                uri.toString().contains("/authenticationwebflow/.*Error.action".toRegex()) -> {
                    // display known error screen
                    Logger.debug("Display authenticationwebflow error screen")
                    showErrorDialog(CableSignInErrorDialogFragment.newInstance(dialogListener!!))
                    hideAnyNavBar()
                }

                uri.toString().contains("/500error.html".toRegex()) -> {
                    // display known error screen
                    Logger.debug("Display 500 error screen")
                    showErrorDialog(CableSignInErrorDialogFragment.newInstance(dialogListener!!))
                    hideAnyNavBar()
                }

                // Other or unknown case
                else ->
                    Logger.warning("Unexpected url received: $it")
            }

        }
        // clear deep link intent
        intent.data = null
    }

    private fun getUserObserver(getUserData: GetUserHolder?) {
        // Acts only when the response carries an MFA user. For requests from cable home, a missing
        // reminder date opens the two-factor setup launch. When a date exists, setup opens only if
        // today is not after that date, vmMFAStatus is not "true", and proactive enrolment data is
        // true. Requests from anywhere else answer the pending PingID approval instead.
        if (getUserData !== null) {
            val mfaGetUserResponse = getUserData.mfaGetUserResponse
            if (mfaGetUserResponse != null) {
                // this is mfa get user response part
                val user = mfaGetUserResponse.user
                if (user != null) {
                    if (getUserData.getUserRequestOrigin == GetUserRequestOrigin.CableHomeFragment) {
                        val vmMFAPreference = user.vmMFAPreference
                        vmMFAPreference?.let {
                            val reminderDateStr = it.vmMFAReminderDate

                            if (reminderDateStr == null) {
                                val action =
                                    CableHomeFragmentDirections.actionCableHomeFragmentToTwoFactorSetupLaunchFragment(
                                        true,
                                        JalvaDorApp.instance.userId
                                    )
                                navController.navigate(action)
                            } else {
                                val dateNow = LocalDate.now()
                                val formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")
                                // The date must be in "dd/MM/yyyy" form, or parse throws
                                // DateTimeParseException. A reminder date equal to today still
                                // counts, because isAfter is false for equal dates.
                                val reminderDate = LocalDate.from(formatter.parse(reminderDateStr))
                                Logger.debug("date now: $dateNow reminder date: $reminderDate")

                                if (!dateNow.isAfter(reminderDate) && it.vmMFAStatus != "true" && viewModel.proactiveEnrolmentMfaData.value == true) {
                                    val action =
                                        CableHomeFragmentDirections.actionCableHomeFragmentToTwoFactorSetupLaunchFragment(
                                            true,
                                            JalvaDorApp.instance.userId
                                        )
                                    navController.navigate(action)
                                }
                            }
                        }
                    } else {
                        // A trust level string equal to the primary level's name maps to primary;
                        // any other string, null included, maps to trusted.
                        val trustLevel =
                            if (getUserData.trustLevel == PingID.PIDTrustLevel.PIDTrustLevelPrimary.getName()) {
                                PingID.PIDTrustLevel.PIDTrustLevelPrimary
                            } else {
                                PingID.PIDTrustLevel.PIDTrustLevelTrusted
                            }

                        PIDUserSelectionObject().apply {
                            pidActionType = PingID.PIDActionType.PIDActionTypeApprove
                            pidTrustLevel = trustLevel
                        }.let {
                            PingID.getInstance().setUserSelection(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Screens that handleAppExit treats as reachable from home. When the cached destination is one
     * of them, the exit count is left alone.
     */
    enum class FragmentsWithAccessFromHome(val id: Int) {
        ALLOWANCE_FRAGMENT(R.id.allowanceFragment),
        SECURITY_LOCK_FRAGMENT(R.id.securityLockFragment),
        CABLE_PACKAGE_DETAILS_FRAGMENT(R.id.cablePackageDetailsFragment),
        WEB_VIEW_FRAGMENT(R.id.webviewFragment),
        MFA_SECONDARY_START_FRAGMENT(R.id.twoFactorSecondaryStartFragment),
    }

    private fun handleAppExit() {
        // Uses the cached currentDestination for this check and the live destination for the when
        // below. The two agree because determineNavigateUp refreshes the cache just before calling
        // this method.
        val handleExitThis = FragmentsWithAccessFromHome.values().any {
            it.id == currentDestination?.id
        }
        if (!handleExitThis) {
            when (navController.currentDestination?.id) {
                R.id.cableHomeFragment -> checkCount()
                R.id.mobileHomeFragment -> checkCount()
                else -> null
            }
        }
    }

    private fun handleBrowserDeeplink(intent: Intent) {
        // Reopens the deep-link gate. The URL opens in webviewFragment, titled by "title" or left
        // empty, when "use_webview" is true; otherwise it goes to any app that handles
        // ACTION_VIEW. Missing data becomes the string "null".
        JalvaDorApp.instance.launchCount = 0
        val url = intent.data.toString()
        // Testing if opening in webview
        val isWebview = intent.extras?.getBoolean("use_webview") ?: false
        val title = intent.extras?.getString("title") ?: ""
        if (isWebview) {
            val args = Bundle()
            args.putString("title", title)
            args.putString("url", url)
            navController.navigate(R.id.webviewFragment, args)
        } else {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    /**
     * Picks the browser package for Custom Tabs. It queries the activities that can view the login
     * URL and keeps the last one that also resolves the Custom Tabs connection service and has
     * preferredOrder 0. When none qualifies, a fixed package name is returned.
     */
    private fun getCustomTabsPackage(): String {
        val context: Context = this
        val pm: PackageManager = context.packageManager
        // Get default VIEW intent handler.
        val activityIntent: Intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(ApiRequestHeaders.getLoginUrl())
        )


        var defaultViewHandlerPackageName: String? = null
        // Get all apps that can handle VIEW intents.
        val resolvedActivityList = pm.queryIntentActivities(activityIntent, 0)
        for (info in resolvedActivityList) {
            val serviceIntent = Intent()
            serviceIntent.action = CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION
            serviceIntent.setPackage(info.activityInfo.packageName)
            // Check if this package also resolves the Custom Tabs service.
            if (pm.resolveService(serviceIntent, 0) != null && info.preferredOrder == 0) {
                defaultViewHandlerPackageName = info.activityInfo.packageName
            }
            Logger.debug("Custom tabs package: ${info.activityInfo.packageName}, ${info.preferredOrder}")
        }
        return defaultViewHandlerPackageName ?: "com.android.chrome"
    }

    private fun handleDeepLink(intent: Intent?) {
        // launchCount acts as a gate that lets one deep link through at a time: 0 means free, and
        // this method raises it before dispatching. NavController.handleDeepLink first matches the
        // intent against the graph, and only when that fails do the string checks below run. While
        // the gate is above 0, further links are logged and dropped.
        intent?.let {
            Logger.debug("handleDeepLink() called")
            // If no current deeplink is being processed
            if (JalvaDorApp.instance.launchCount == 0) {
                JalvaDorApp.instance.launchCount++

                Logger.debug("navController.handleDeepLink(intent) called $intent")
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
                            // Only intents with the filter flag set are reported, with the push
                            // title, message and raw URI and empty strings for missing extras.
                            val dynatraceMeta = HashMap<String, String>().apply {
                                put("pushTitle", it.getStringExtra("title") ?: "")
                                put("pushBody", it.getStringExtra("message") ?: "")
                                put("pushDeepLink", dataIntent)
                            }
                            AnalyticsTracker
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
        // Routes an intent's URI, and the first matching branch wins. The exact MFA scheme is
        // tested before the patterns, help sections before help FAQs, and the bills rule excludes
        // mobile bills. Unmatched URIs go to handleDeepLink. An intent without data does nothing
        // apart from the final clear.
        val intentUri = intent?.data
        intentUri?.let {
            var oldAccountType : String?

            val schemeIntent = it.toString()
            // The saved account type is read before any branch changes it. The help branches use
            // it to choose a route when no session is held in memory.
            oldAccountType = preferenceUtils.getString("account_type")
            Logger.debug("handleIntent Received intent -> $it")
            when {
                // The MFA scheme must match exactly and needs cable home or loading to be current;
                // on any other screen it falls through to the later checks.
                schemeIntent == getString(R.string.mfa_schema) && navController.currentDestination?.id == R.id.cableHomeFragment -> {
                    JalvaDorApp.instance.adobeBlocked = true
                    navController.navigate(R.id.action_cableHomeFragment_to_twoFactorSecondaryStartFragment, null, null)
                }

                schemeIntent == getString(R.string.mfa_schema) && navController.currentDestination?.id == R.id.loadingFragment ->
                {
                    JalvaDorApp.instance.adobeBlocked = true
                    navController.navigate(R.id.action_loadingFragment_to_twoFactorSecondaryStartFragment, null, null)
                }

                Regex("/authenticationwebflow/.*Error.action").containsMatchIn(schemeIntent) -> {
                    Logger.debug("Display authenticationwebflow error screen")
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

                schemeIntent.startsWith(getString(R.string.converged_schema))
                        && schemeIntent.contains(getString(R.string.prefix_help_section))
                    -> {
                    // Help section links reopen the gate. With neither a cable token nor mobile
                    // auth data in memory, the saved account type picks a route carrying
                    // "helpSection" plus the raw query; for example, query "id=42" becomes
                    // "helpSectionid=42". If there is no saved type and landing is already
                    // current, or if a session exists, the value of the first query parameter
                    // opens the FAQ section directly. A present query is expected to hold at least
                    // one parameter name.
                    JalvaDorApp.instance.launchCount = 0
                    if (JalvaDorApp.instance.oAuthToken == null && JalvaDorApp.instance.mobileAuthData == null) {
                        if (oldAccountType.isNullOrEmpty()) {
                            if (navController.currentDestination?.id != R.id.landingFragment) {
                                navigateToLandingFragmentWithDestinationArgument("helpSection${it.query}")
                            } else {
                                if (it.query != null) {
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
                        if (it.query != null) {
                            val queryKey = it.queryParameterNames
                                .first()
                            val qId = it.getQueryParameter(queryKey)
                            if (qId != null) Support.showFAQSection(this, qId, AppSession.hsConfig)
                        }
                    }
                }
                // Same routing as help sections, with the "helpFaq" prefix and showSingleFAQ for a
                // single article.
                schemeIntent.startsWith(getString(R.string.converged_schema))
                        && schemeIntent.contains(getString(R.string.prefix_help_faq))
                    -> {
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
                // A cable-scheme URI ending in "signout" goes to handleSignOut.
                schemeIntent.startsWith(getString(R.string.cable_schema))
                        && schemeIntent.endsWith("signout") -> {
                    handleSignOut()
                }
                // Mobile sign-in redirect. An "error" parameter logs the failure and shows the
                // sign-in error dialog with the mobile message; otherwise the code is exchanged by
                // mobileRequestLogin.
                schemeIntent.startsWith(getString(R.string.mobile_schema))
                        && schemeIntent.contains("mobile_signin") -> {
                    if (it.queryParameterNames.contains("error")) {
                        val dynatraceMeta = HashMap<String, Any>().apply {
                            put(
                                "errorCode",
                                getString(R.string.error_signin_mobile)
                            )
                        }
                        AnalyticsTracker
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
                // Cable sign-in redirect, with the same error handling and the cable message;
                // otherwise handleSignIn runs with the view model's MFA flag.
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
                        AnalyticsTracker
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
                    // The answer comes back through rescheduleEnabledLiveEvent and
                    // observeRescheduleEnabled.
                    viewModel.checkRescheduleEnabled()
                }
                // Bills links raise the gate instead of releasing it, holding off other deep links
                // while the view model rebuilds the bottom bar.
                schemeIntent.startsWith(getString(R.string.converged_schema))
                        && schemeIntent.contains(getString(R.string.prefix_bills))
                        && !schemeIntent.contains(getString(R.string.prefix_mobile_bills))
                    -> {
                    // Marks a deeplink as pending
                    JalvaDorApp.instance.launchCount++
                    viewModel.updateBottomNavBar()
                }

                else -> {
                    // Anything not matched above goes to the navigation graph and the generic
                    // deep-link checks.
                    Logger.info("Probable deeplink url received: $intentUri")
                    handleDeepLink(intent)
                }
            }
        }
        // With the data cleared, onResume's handleIntent(intent) on the same intent finds no URI
        // and does nothing, so each link is handled once.
        intent?.data = null
    }
    /**
     * Opens the EvdeDex chat for a evdedex deeplink, or a login screen when the matching account is not signed in
     */
    private fun handleEvdeDexDeeplink(intent: Intent) {
        JalvaDorApp.instance.launchCount = 0 // Reset deeplink call count
        val intentUri = intent.data

        // Any EvdeDex link without "evdedex/mobile" is treated as cable.
        val isMobile: Boolean = intentUri.toString().contains("evdedex/mobile")
        // The link's mobile or cable kind picks the chat entry screen passed to EvdeDexActivity.
        val screenLocation = if (isMobile) ChatAccessScreens.MOBILE_HELP_SCREEN else ChatAccessScreens.CABLE_HELP_SCREEN

        val intentToLaunchEvdeDex = EvdeDexActivity.buildIntent(this, screenLocation.paramName)

        // With both accounts signed in, chat opens directly. With one account signed in, chat
        // opens for links of that kind, and the other kind goes to its login: mobileLoginFragment
        // for mobile, the web cable login for cable. With none signed in, the login matching the
        // link kind opens.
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

	/**
	 * fromResume is forwarded as cableRequestLogin's isMfa. With no cable token in memory, the app
	 * first moves to the loading screen, using the action for the current screen or the bare
	 * destination id from any other screen, and then starts the exchange. On the loading and
	 * primary pairing screens no move is needed. With a token present, only the primary pairing
	 * screen exchanges again; elsewhere the redirect is ignored.
	 */
	private fun handleSignIn(uri: Uri, fromResume: Boolean) {
		when {
			JalvaDorApp.instance.oAuthToken == null -> {
				when (navController.currentDestination?.id) {
					R.id.landingFragment -> {
						navController.navigate(R.id.action_landingFragment_to_loadingFragment)
						cableRequestLogin(uri, fromResume)
					}
					R.id.accountPickerDialogFragment -> {
						navController.navigate(R.id.action_accountPickerDialogFragment_to_loadingFragment)
						cableRequestLogin(uri, fromResume)
					}
					R.id.mobileHomeFragment -> {
						navController.navigate(R.id.action_mobileHomeFragment_to_loadingFragment)
						cableRequestLogin(uri, fromResume)
					}
					R.id.mobilePlanFragment -> {
						navController.navigate(R.id.action_mobilePlanFragment_to_loadingFragment)
						cableRequestLogin(uri, fromResume)
					}
					R.id.loadingFragment -> {
						cableRequestLogin(uri, fromResume)
					}
					R.id.twoFactorPrimaryPairingFragment -> {
						cableRequestLogin(uri, fromResume)
					}
					else -> {
						// If previous destination is null, or is not one of the handled destinations above
						// we treat this as the source as being the loading fragment
						navController.navigate(R.id.loadingFragment)
						cableRequestLogin(uri, fromResume)
					}
				}
			}
			else -> {
				val destinationId = navController.currentDestination?.id
				if (destinationId != null && destinationId == R.id.twoFactorPrimaryPairingFragment) {
					cableRequestLogin(uri, fromResume)
				}
			}
		}
	}

	private fun handleSignOut() {
		// Acts only when no cable token remains in memory; with a token in memory the call does
		// nothing. The landing action is picked per screen, and unlisted screens use the account
		// picker's action.
		if (JalvaDorApp.instance.oAuthToken == null) {
			AnalyticsTracker.logDynatraceAction("cable.signout.success", null)
			viewModel.setSignedInFlag(false)
			when (navController.currentDestination?.id) {
				R.id.cableHomeFragment -> {
					navController.navigate(R.id.action_cableHomeFragment_to_landingFragment)
				}
				R.id.mobileHomeFragment -> {
					navController.navigate(R.id.action_mobileHomeFragment_to_landingFragment)
				}
				R.id.securityLockFragment -> {
					navController.navigate(R.id.action_securityLockFragment_to_landingFragment)
				}
				else -> {
					navController.navigate(R.id.action_accountPickerDialogFragment_to_landingFragment)
				}
			}
			hideNavigationBar()
		}
	}

	/**
	 * Hides both bars; showNavigationBar later picks one by the saved account type.
	 */
	private fun hideAnyNavBar() {
		findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav).visibility =
			View.GONE
		findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav).visibility =
			View.GONE
	}

	private fun initCustomTabs() {
		// The callback records each navigation event through setCurrentNavigationEvent. The
		// connection gets the application context and a weak reference to this activity.
		customTabsCallback = WeakReference(object : CustomTabsCallback() {
			override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
				super.onNavigationEvent(navigationEvent, extras)
				setCurrentNavigationEvent(navigationEvent)
				JalvaDorApp.instance
			}
		})

		vmCustomTabsServiceConnection = VmCustomTabsServiceConnection(
			this.applicationContext,
			WeakReference(this),
			customTabsCallback!!,
		)
	}

	private fun instanceOfBiometricPrompt(fragment: Fragment) {
		// Runs the system prompt on the given fragment with SecurityLockManager's executor and
		// prompt info. Only errors are handled: any error, a user cancel included, marks the lock
		// unsecured, clears all data and signs out. Success leaves the session as it is.
		BiometricPrompt(fragment,
			SecurityLockManager.getExecutor(),
			object : BiometricPrompt.AuthenticationCallback() {
				override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
					super.onAuthenticationError(errorCode, errString)
					// mark the screen as unsecured and clear all data before signing out
					preferenceUtils.putBoolean("IS_SECURITY_LOCK_SECURED", false)
					viewModel.clearAllData()
					handleSignOut()
				}
			}).authenticate(SecurityLockManager.getPromptInfo())
	}

	// launch fragment
	private fun launchFragment(flowTypeName: String, screenName: String) {
		// Hides the bar and opens the two-factor setup launch from cable home with screenName as
		// its second argument, so cable home must be current.
		hideNavigationBar()
		val action = CableHomeFragmentDirections.actionCableHomeFragmentToTwoFactorSetupLaunchFragment(true, screenName)
		navController.navigate(action)
	}

	private fun makeLoginRequest(uri: Uri, fromResume: Boolean) {
		// Runs only when no cable token is in memory or MFA is off. "signout" URIs go to landing
		// and "trustmfa" opens the MFA web login. From landing, any other URI moves to loading,
		// sets the account type to cable and exchanges the "code" parameter. From primary pairing
		// it only exchanges, and on other screens nothing happens.
		if (JalvaDorApp.instance.oAuthToken == null || !JalvaDorApp.instance.isMfaEnabled) {
			when {
				uri.toString().contains("signout") -> {
					when (navController.currentDestination?.id) {
						R.id.accountPickerDialogFragment -> {
							navController.navigate(R.id.action_accountPickerDialogFragment_to_landingFragment)
						}
						R.id.loadingFragment -> {
							navController.navigate(R.id.action_loadingFragment_to_landingFragment)
						}
						else -> {
							navController.navigate(R.id.action_cableHomeFragment_to_landingFragment)
						}
					}
					hideAnyNavBar()
				}
				uri.toString().contains("trustmfa") -> {
					openLoginScreen(null, true)
				}
				else -> {
					when (navController.currentDestination?.id) {
						R.id.landingFragment -> {
							navController.navigate(R.id.action_landingFragment_to_loadingFragment)
							hideAnyNavBar()
							viewModel.setAccountType("cable")
							val resUsername = uri.getQueryParameter("code")
							Logger.i("Cable username received: ${resUsername != null}")
							JalvaDorApp.instance
							if (resUsername != null) {
								JalvaDorApp.instance.crashReportingEnabled = true
								viewModel.cableLoginRequest(getLoginHttpHeaders(), getLoginOAuthParams(resUsername),
									getLoginUrl(fromResume), fromResume)
							}
						}
						R.id.twoFactorPrimaryPairingFragment -> {
							val resUsername = uri.getQueryParameter("code")
							Logger.i("TF Cable username received: ${resUsername != null}")
							JalvaDorApp.instance
							if (resUsername != null) {
								JalvaDorApp.instance.crashReportingEnabled = true
								viewModel.cableLoginRequest(getLoginHttpHeaders(), getLoginOAuthParams(resUsername),
									getLoginUrl(fromResume), fromResume)
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The badge is added only while an account type is saved. An empty list removes badges from
	 * the visible bar and clears the launcher icon badge.
	 */
	private val evdeDexObserver = Observer<List<EvdeDexMessage>> { messages ->
		evdeDexUnreadMessages = messages
		if (messages.isNotEmpty()) {
			if (preferenceUtils.getString("account_type") != null) {
				addBadge(messages.size.toString())
			}
		} else {
			removeBadges()
			NotificationBadgeUtils.clearAndroidBadge(applicationContext)
		}
	}

	private val mfaDevicesObserver = Observer<Resource<List<Device>>> { devices ->
		if (devices?.status == Resource.Status.SUCCESS) {
			val deviceList = devices.data
			var isPhone = false
			var nonPrimaryDeviceType: String? = null
			var hasAndroidPrimary = false

			deviceList?.forEach {
				if (it.deviceType == "SMS" || it.deviceType == "Email" || it.deviceType == "Voice") {
					if (it.deviceRole == "primary") {
						isPhone = true
						nonPrimaryDeviceType = it.deviceType
					}
				}
				if (it.deviceRole == "primary" && it.deviceType == "Android") {
					hasAndroidPrimary = true
				}
			}

			// Acts only on the primary pairing screen: a phone-type primary goes to the confirm
			// screen and anything else to the success screen.
			when (navController.currentDestination?.id) {
				R.id.twoFactorPrimaryPairingFragment -> {

					if (isPhone) {
						val action = TwoFactorPrimaryPairingFragmentDirections.actionTwoFactorPrimaryPairingFragmentToTwoFactorSetupConfirmFragment()
						navController.navigate(action)
					} else {
						val action = TwoFactorPrimaryPairingFragmentDirections.actionTwoFactorPrimaryPairingFragmentToTwoFactorSetupPrimarySuccessFragment(hasAndroidPrimary, nonPrimaryDeviceType)
						navController.navigate(action)
					}

				}
			}
		}
	}

	private fun mobileAuthFail(response: ErrorResponse) {
		// Signs the mobile side out before the dialog; AuthenticationErrorFactory turns the
		// response into the dialog's content.
		viewModel.clearAllMobileData()
		viewModel.setAccountType("none")
		AnalyticsTracker.logDynatraceAction("mobile.signin.error", null)
		val errorViewModel: AuthenticationErrorView = AuthenticationErrorFactory.getErrorViewModel(response)
		showErrorDialog(AuthenticationErrorDialogFragment.newInstance(errorViewModel, dialogListener!!))
	}

	private fun mobileLoginExpired(errorCode: ErrorCode?) {
		// Same sign-out as mobileAuthFail, followed by the expired-login dialog with the cable
		// flag false.
		viewModel.clearAllMobileData()
		viewModel.setAccountType("none")
		showErrorDialog(ExpiredLoginDialogFragment.newInstance(dialogListener!!, false, errorCode?.str))
	}

    private val mobileOAuthLoginObserver = Observer<DataEvent<Resource<MobileTokenResponse>>> { event ->
        val resource = event.consume()
        if (resource != null) {
            when (resource.status) {
                Resource.Status.SUCCESS -> {
                    refreshDataSources()

                    val mobileTokenResponse = resource.data

                    Logger.d("MobileAuth Success")

                    mobileTokenResponse?.msisdn.let {
                        when {
                            it.isNullOrEmpty() -> {
                                    val currentDestinationId = navController.currentDestination?.id
                                    when {
                                        currentDestinationId == R.id.mobileLoginFragment -> {
                                            navController.navigate (
                                                MobileLoginFragmentDirections
                                                    .actionMobileLoginFragmentToAccountPickerDialogFragment()
                                            )
                                        }
                                        currentDestinationId == R.id.mobileServicesFragment -> {
                                            navController.navigate (
                                                MobileServicesFragmentDirections
                                                    .actionMobileServicesFragmentToAccountPickerDialogFragment()
                                            )
                                        }
                                        else -> {
                                            Logger.w("Unexpected destination - ${navController.currentDestination?.displayName} - to navigate to Account picker screen")
                                        }
                                    }
                            }
                            it.count() == 1 -> {
                                // Single account: store its MSISDN and set the account type
                                mobileTokenResponse?.msisdn?.get(0)?.let { it1 ->
                                    viewModel.setMobileOAuthMsisdn(
                                        it1
                                    )
                                }
                                viewModel.setAccountType("mobile")
                            }
                            else -> {
                                Logger.d("Mobile auth success - " +
                                        "move from ${navController.currentDestination?.displayName} to Mobile login picker screen")
                                val currentDestinationId = navController.currentDestination?.id
                                when {
                                    currentDestinationId == R.id.mobileHomeFragment -> {
                                        navController.navigate (
                                            MobileHomeFragmentDirections
                                                .actionMobileHomeFragmentToMobileLoginPickerFragment()
                                        )
                                    }
                                    currentDestinationId == R.id.mobileLoginFragment -> {
                                        navController.navigate (
                                            MobileLoginFragmentDirections
                                                .actionMobileLoginFragmentToMobileLoginPickerFragment(
                                                    getDeepLinkDestination()
                                                )
                                        )
                                    }
                                    currentDestinationId == R.id.accountPickerDialogFragment -> {
                                        navController.navigate (
                                            AccountPickerDialogFragmentDirections
                                                .actionAccountPickerDialogFragmentToMobileLoginPickerFragment()
                                        )
                                    }
                                    currentDestinationId == R.id.mobileBillsFragment -> {
                                        navController.navigate (
                                            MobileBillsFragmentDirections
                                                .actionMobileBillsFragmentToMobileLoginPickerFragment()
                                        )
                                    }
                                    currentDestinationId == R.id.mobileServicesFragment -> {
                                        navController.navigate (
                                            MobileServicesFragmentDirections
                                                .actionMobileServicesFragmentToMobileLoginPickerFragment()
                                        )
                                    }
                                    currentDestinationId == R.id.mobilePlanFragment -> {
                                        navController.navigate (
                                            MobilePlanFragmentDirections
                                                .actionMobilePlanFragmentToMobileLoginPickerFragment()
                                        )
                                    }
                                    currentDestinationId == R.id.mobileLoginPickerFragment -> {
                                        navController.navigate(
                                            MobileLoginPickerFragmentDirections
                                                .actionMobileLoginPickerFragmentToMobileHomeFragment(
                                                    getDeepLinkDestination()
                                                )
                                        )
                                    }
                                    else -> {
                                        Logger.w("Unexpected destination - ${navController.currentDestination?.displayName} - " +
                                                "to navigate to Mobile login picker screen")
                                        navController.navigate(R.id.mobileLoginPickerFragment)
                                    }
                                }
                            }
                        }
                    }
                }
                Resource.Status.ERROR -> {
                    AnalyticsTracker.logDynatraceAction("mobile.ecare.signin.error", null)
                    val errorCode = resource.errorCode()

                    Logger.d("MobileAuth Fail: ${errorCode?.str}")
                }
                else -> { }
            }
        }
    }

    /**
     * Mobile SIM login result. On success, the auth data is stored on the app instance, the type
     * is set and data refreshed. The first true flag then picks the action: sessionActive,
     * pushEnabled, notificationShown, authInProgress; the navigateFrom…ToMobileHomeFragment
     * methods set the last three. After the flags come a saved deep link, the plan screen, and
     * finally mobile login. On error, only NO_INTERNET shows a dialog.
     */
    private val mobileLoginObserver = Observer<Resource<MobileAuthData>> { resource ->
        when (resource?.status) {
            Resource.Status.SUCCESS -> {
                JalvaDorApp.instance.mobileAuthData = resource.data
                viewModel.setAccountType("mobile")
                refreshDataSources()

                when {
                    JalvaDorApp.instance.sessionActive -> {
                        navController.navigate(R.id.action_accountPickerDialogFragment_to_mobileHomeFragment)
                    }
                    JalvaDorApp.instance.pushEnabled -> navController.navigate(R.id.action_statusFragment_to_mobileHomeFragment)
                    JalvaDorApp.instance.notificationShown -> navController.navigate(R.id.action_cableHomeFragment_to_mobileHomeFragment)
                    JalvaDorApp.instance.authInProgress -> navController.navigate(R.id.action_billsFragment_to_mobileHomeFragment)
                    getDeepLinkDestination() != null -> {
                        val direction = LoadingFragmentDirections
                            .actionLoadingFragmentToMobileHomeFragment(
                                getDeepLinkDestination(), true
                            )
                        navController.navigate(direction)
                    }
                    else -> {
                        if (navController.currentDestination?.id == R.id.mobilePlanFragment) {
                            navController.navigate(
                                R.id
                                    .action_mobilePlanFragment_to_mobileHomeFragment
                            )
                        } else {
                            val direction =
                                MobileLoginFragmentDirections
                                    .actionMobileLoginFragmentToMobileHomeFragment(
                                        getDeepLinkDestination(), true
                                    )
                            navController.navigate(direction)
                        }
                    }
                }
            }
            Resource.Status.ERROR -> {
                AnalyticsTracker.logDynatraceAction("error:mobile.tokenfail", null)

                val errorResponse = resource.errorResponse
                if (errorResponse != null && errorResponse.errorCode == ErrorCode.NO_INTERNET) {
                    noInternetError(errorResponse)
                }
            }
            else -> {
                // Loading, no action required, only handles Error and Success scenarios.
            }
        }
    }

    /**
     * Sends the "code" parameter to mobileOAuthLoginRequest. Without it nothing is sent, though
     * the bars stay hidden. The result returns through getMobileTokenLiveData to
     * mobileOAuthLoginObserver.
     */
    private fun mobileRequestLogin(uri: Uri) {
        this.hideAnyNavBar()
        val username = uri.getQueryParameter("code")

        Logger.d("Cable username received: ${username != null}")

        if (username != null) {
            viewModel.mobileOAuthLoginRequest(
                getLoginHttpHeaders(),
                getMobileOAuthParams(username),
                getMobileOAuthLoginUrl()
            )
        }
    }

    private fun navigateToCableScreen(deepLinkDestination: String?) {
        // With a stored token, the destination is kept and the account type set to cable. Without
        // one, landing opens with "cableHome" through the loading screen's action, so loading must
        // be current.
        if (viewModel.getToken() != null) {
            this.deepLinkDestination = deepLinkDestination
            viewModel.setAccountType("cable")
        } else {
            navigateToLandingFragmentWithDestinationArgument("cableHome")
        }
    }

    private fun navigateToHomeScreen() {
        // Saves "mobile" and shows the mobile bar bound to navController, then leaves the current
        // screen for mobile home. On mobile home itself, the balance reloads only for eCare with
        // the SIM-to-eCare flag set. On the plan screen the fragment is told the account type is
        // confirmed. On content cards the bar is hidden again. Other screens stay put.
        savePrefAccountType()
        switchToMobileNavBar()
        val navView = findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav)
        navView.setupWithNavController(navController)

        when (navController.currentDestination?.id) {
            R.id.loadingFragment -> {
                navController.navigate(R.id.action_loadingFragment_to_mobileHomeFragment)
            }
            R.id.accountPickerDialogFragment -> {
                navController.navigate(R.id.action_accountPickerDialogFragment_to_mobileHomeFragment)
            }
            R.id.cableHomeFragment -> {
                navController.navigate(R.id.action_cableHomeFragment_to_mobileHomeFragment)
            }
            R.id.mobileLoginFragment -> {
                val direction = MobileLoginFragmentDirections.actionMobileLoginFragmentToMobileHomeFragment(
                    deepLinkDestination, true)
                navController.navigate(direction)
            }
            R.id.mobileLoginPickerFragment -> {
                val direction = MobileLoginPickerFragmentDirections.actionMobileLoginPickerFragmentToMobileHomeFragment(
                    deepLinkDestination, true)
                navController.navigate(direction)
            }
            R.id.mobileHomeFragment -> {
                if (viewModel.isEcareAuthentication() && viewModel.isSimToEcareFlagSet()) {
                    viewModel.getBalance(ApiRequestHeaders.getMobileEndpoints(this))
                }
            }
            R.id.mobilePlanFragment -> {
                val navHostFragment =
                    supportFragmentManager.primaryNavigationFragment
                val fragment = navHostFragment?.childFragmentManager?.primaryNavigationFragment
                (fragment as MobilePlanFragment).returnToFragmentMobileAccountTypeConfirmed()
            }
            R.id.contentCardsFragment -> {
                this.hideNavigationBar()
            }
        }
    }

    private fun navigateToLandingFragmentWithDestinationArgument(destination: String? = null) {
        // Uses the loading screen's action, so it is valid only while loading is current; the
        // destination defaults to null.
        val navigationAction =
            LoadingFragmentDirections.actionLoadingFragmentToLandingFragment(destination)
        navController.navigate(navigationAction)
    }

    private fun navigateToMobileScreenViaHomeScreen(destination: String?) {
        // Switches to the mobile bar and binds it before leaving the loading screen for mobile
        // home with the given destination.
        savePrefAccountType()
        switchToMobileNavBar()
        findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav).setupWithNavController(navController)
        val navigationAction =
            LoadingFragmentDirections.actionLoadingFragmentToMobileHomeFragment(destination, true)
        navController.navigate(navigationAction)
    }

    private fun noInternetError(response: ErrorResponse?) {
        // A null response shows nothing; the dialog's retry is tagged Action.CABLE_TOKEN.
        response?.let {
            val dialog = ErrorDialogFragment.Factory.newInstance(response,
                dialogListener, Action.CABLE_TOKEN)
            showErrorDialog(dialog)
        }
    }

    private fun removeBadges() {
        // Clears the badge slot of every item on the visible bar, and does nothing when neither
        // bar is visible. The menu-editing methods call it after adding or removing items.
        val navigationView = getBottomNavigation()
        if (navigationView != null) {
            val bottomNavMenuView = navigationView.getChildAt(0) as BottomNavigationMenuView
            for (i in 0 until bottomNavMenuView.childCount) {
                val iconView = bottomNavMenuView.getChildAt(i) as BottomNavigationItemView
                // the badge sits at child index 2 of each item view
                iconView.removeView(iconView.getChildAt(2))
            }
        }
    }

    internal fun removeBillIcon() {
        // Hides the cable bills item instead of removing it; a missing item is skipped.
        val cableBillsFragment = findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav)
                .menu.findItem(R.id.cableBillsFragment)
        cableBillsFragment?.isVisible = false
        removeBadges()
    }

    internal fun replaceBottomNavigationMenu(@MenuRes menuResId: Int) {
        // After inflating the new items, the bar is bound to navController again and badges are
        // cleared.
        findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav).menu.clear()
        findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav).inflateMenu(menuResId)
        findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav).setupWithNavController(navController)
        removeBadges()
    }

    private fun observeNativeBilling(activity: MainActivity,
                                     isNativeBillingEnabled: Boolean) {
        if (isNativeBillingEnabled) {
            activity.navController.navigate(R.id.cableBillsFragment, null, null)
        } else {
            activity.navController.navigate(R.id.billsFragment, null, null)
        }
    }

    private fun observeRescheduleEnabled(activity: MainActivity,
                                         isRescheduleEnabled: Boolean) {
        if (isRescheduleEnabled) {
            activity.navController.navigate(R.id.orderAppointmentListFragment, null, null)
        } else {
            activity.navController.navigate(R.id.cableHomeFragment, null, null)
            activity.openWebpage(activity.getString(R.string.orders_url))
        }
    }

    private fun observeRootDetection(activity: MainActivity,
                                     isRootDetectionEnabledAndDetected: Boolean) {
        // Detected gives a one-paragraph dialog whose back press passes true, and not detected
        // gives a two-paragraph warning that passes false. Both use the "ErrorDialog" tag but are
        // shown directly, outside the showErrorDialog gate.
        if (isRootDetectionEnabledAndDetected) {
            val dialog = InfoDialogFragment.Factory.newInstance(activity.rootDialogListener,
                InfoDialogFragment.Type.ONE_BUTTON_ONE_PARAGRAPH,
                R.string.sorry,
                R.string.dialog_sorry_first_paragraph, null, isRootDetectionEnabledAndDetected)
            activity.supportFragmentManager?.let {
                dialog.show(it, "ErrorDialog")
            }
        } else {
            activity.supportFragmentManager?.let {
                InfoDialogFragment.Factory.newInstance(activity.rootDialogListener,
                    InfoDialogFragment.Type.TWO_BUTTON_TWO_PARAGRAPHs,
                    R.string.warning,
                    R.string.dialog_warning_first_paragraph,
                    R.string.dialog_warning_second_paragraph,
                    isRootDetectionEnabledAndDetected).show(it, "ErrorDialog")
            }
        }
    }

    private fun refreshDataSources() {
        // Wraps the app-wide refresh in a queued loading request, so overlapping refreshes keep
        // one dialog up. Example: two refreshes raise the count to 2, and the dialog closes when
        // the second one finishes.
        lifecycleScope.launch {
            showLoadingDialogQueuing(true)
            // wait for the app-wide data source refresh to finish
            JalvaDorApp.instance.refreshDataSources().join()
            showLoadingDialogQueuing(false)
        }
    }

    private fun savePrefAccountType() {
        // Only the mobile type is saved here; the cable type is saved in handleAccountType and
        // cableTokenObserver.
        preferenceUtils.putString("account_type", "mobile")
    }

    private fun saveSIMNetworkDetails() {
        // Records network and SIM operator codes and names from TelephonyManager on the app
        // instance; emulators get a fixed set of values instead.
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val networkOperator = telephonyManager.networkOperator
        val simOperator = telephonyManager.simOperator
        val networkOperatorName = telephonyManager.networkOperatorName
        val simOperatorName = telephonyManager.simOperatorName
        val carrierInfo = CarrierInfo(networkOperator, networkOperatorName, simOperator, simOperatorName)
        // fixed carrier details when running on an emulator
        JalvaDorApp.instance.carrierInfo = if (NetworkUtil.isEmulator()) {
            CarrierInfo("23433", "ExampleNet", "23433", "ExampleNet")
        } else {
            carrierInfo
        }
    }

    private fun showErrorDialog(dialog: DialogFragment) {
        // Lets one error dialog through this method at a time. Requests made while the flag is set
        // are dropped, not queued, until setErrorDialogShowing(false) runs, which the listener's
        // handlers do.
        if (!isErrorDialogShowing) {
            isErrorDialogShowing = true
            dialog.show(supportFragmentManager, "ErrorDialog")
        }
    }

    private fun switchToMobileNavBar() {
        // Only visibility changes here; callers bind the bar to navController themselves.
        findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav).visibility = View.GONE
        findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav).visibility = View.VISIBLE
    }

    internal fun updateBottomNavHelpIcon(showHelpJourney: Boolean) {
        // For each bar, the help item that is not wanted is removed, and the wanted one is added
        // only if it is missing. Example: with showHelpJourney true and helpFragment present,
        // helpFragment is removed and, if helpJourney is absent, it is added.
        listOf(
            findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav),
            findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav)
        ).forEach { bottomNav ->
            val menu = bottomNav.menu

            // Reuses the group of the first menu item and order 1000, which sorts the item after
            // items with lower order values. An empty menu makes firstNotNullOf throw
            // NoSuchElementException.
            fun addHelpItem(itemId: Int) {
                val groupId = menu.children.firstNotNullOf { it.groupId }
                menu.add(groupId, itemId, 1000, R.string.help)
                    .setIcon(R.drawable.ic_help_inactive)
            }

            val helpFragmentItem = menu.findItem(R.id.helpFragment)
            val helpJourneyItem = menu.findItem(R.id.helpJourney)
            val itemToRemove = if (showHelpJourney) helpFragmentItem else helpJourneyItem
            itemToRemove?.let { menu.removeItem(it.itemId) }
            val itemToShow = if (showHelpJourney) helpJourneyItem else helpFragmentItem
            // skip this menu when it already holds the wanted help item
            if (itemToShow != null) return@forEach
            addHelpItem(if (showHelpJourney) R.id.helpJourney else R.id.helpFragment)
        }
    }

    private fun wrongNumberError() {
        // Signs the mobile side out before the wrong-number dialog; dialogListener must exist
        // because of the !!.
        viewModel.clearAllMobileData()
        viewModel.setAccountType("none")
        showErrorDialog(WrongNumberDialogFragment.Factory.newInstance(dialogListener!!))
    }

    fun checkSecurityLockIsRequired(fragment: Fragment) {
        // Both checks use the preference value read here. The prompt runs at most once for each
        // time requireUserSecurityPassword is set, because the flag is cleared before prompting.
        // If the lock is on but the device no longer has a secure lock screen, the lock is turned
        // off and an error dialog is shown.
        val isSecurityLockSecured = preferenceUtils.getBoolean("IS_SECURITY_LOCK_SECURED")
        if (isSecurityLockSecured && viewModel.requireUserSecurityPassword &&
            SecurityLockManager.isDeviceSecure()) {
            viewModel.requireUserSecurityPassword = false
            instanceOfBiometricPrompt(fragment)
        }
        if (isSecurityLockSecured && !SecurityLockManager.isDeviceSecure()) {
            preferenceUtils.putBoolean("IS_SECURITY_LOCK_SECURED", false)
            showSecurityLockErrorDialog()
        }
    }

    fun disableCurrentNavigationBarMenuItem(menuItemId: Int) {
        // Disables the item in both bars; missing views or items are skipped by the safe calls.
        // The destination listener calls it so that the current tab cannot be tapped again.
        findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav)?.menu
            ?.findItem(menuItemId)?.isEnabled = false
        findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav)?.menu
            ?.findItem(menuItemId)?.isEnabled = false
    }

    fun disableNavigationBar() {
        // Disables every item in both bars.
        findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav)?.menu?.let { menu ->
            for (i in 0 until menu.size()) {
                menu.getItem(i).isEnabled = false
            }
        }
        findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav)?.menu?.let { menu ->
            for (i in 0 until menu.size()) {
                menu.getItem(i).isEnabled = false
            }
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Feeds gestureDetector only the events that fall inside the nav host frame's rectangle,
        // and hands every event on to normal dispatch either way.
        navHostFrame?.let { frame ->
            val rect = Rect(frame.left, frame.top, frame.right, frame.bottom)
            if (event != null && rect.contains(event.x.toInt(), event.y.toInt())) {
                gestureDetector?.onTouchEvent(event)
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun displayDealsSite() {
        // Creates the Custom Tabs connection on first use, then opens the deals URL.
        if (vmCustomTabsServiceConnection == null) {
            initCustomTabs()
        }
        vmCustomTabsServiceConnection?.createCustomTab(getString(R.string.mobile_deals_url))
    }

    fun displayExpiredLoginError(isCable: Boolean) {
        // Works like handle401Error, but the caller states which side expired.
        if (isCable) {
            viewModel.clearAllCableData()
        } else {
            viewModel.clearAllMobileData()
        }
        viewModel.accountTypeLiveData.value = null
        showErrorDialog(ExpiredLoginDialogFragment.Factory.newInstance(dialogListener, isCable))
    }

    fun enableCurrentNavigationBarMenuItem(menuItemId: Int) {
        findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav)?.menu
            ?.findItem(menuItemId)?.isEnabled = true
        findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav)?.menu
            ?.findItem(menuItemId)?.isEnabled = true
    }

    fun getFmcXsusOffersManager(): FmcXsusOffersManager? {
        return fmcXsusOffersManager
    }

    private suspend fun observeStarted(activity: MainActivity) {
        // Suspends while StateObserver observes; repeatOnLifecycle cancels it at stop and starts
        // it again at the next start.
        StateObserver(activity).observe()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result for request code 101 turns the lock off, clears all data and signs
        // out; other codes and results are ignored.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 101) {
            preferenceUtils.putBoolean("IS_SECURITY_LOCK_SECURED", false)
            viewModel.clearAllData()
            handleSignOut()
        }
    }

    override fun onBackPressed() {
        // A fragment's enabled back callback takes priority. Only when none is enabled does the
        // activity navigate up; determineNavigateUp runs the exit handling on the home screens.
        if (onBackPressedDispatcher.hasEnabledCallbacks()) {
            onBackPressedDispatcher.onBackPressed()
        } else {
            determineNavigateUp()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate. The view model is created before the dialog
        // listener and the observers, and navController is taken before any intent handling.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Log whether the app is running under Appium
        Logger.log("isAppium: ${JalvaDorApp.instance.debugEnabled}")

        JalvaDorApp.instance.pingSdkListener = pingSdkListener

        // The view model comes from AddonViewModelCreator and is then given its device id.
        viewModel = AddonViewModelCreator.createViewModel(
            JalvaDorApp,
            MainViewModelFactory
        ) as MainActivityViewModel
        viewModel.setDeviceId()

        lifecycle.addObserver(DynatraceObserver(preferenceUtils))

        createDialogListener()
        mobileSignInViewModel = MobileSignInViewModelFactory.create(
            JalvaDorApp.instance.dependencyInjector
        ) as MobileSigninFragmentViewModel
        UpdateAppManager(this, true)

        // Taken from the hosting NavHostFragment.
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        // The NavHostFragment has already added the DialogFragmentNavigator that lets the graph
        // hold dialog destinations (adding a second one throws).

        preferenceUtils.putString("GUID", UUID.randomUUID().toString())
        // Debug tooling for the stubs and dev environments
        if (listOf(STUBS_ENV_NAME, DEV_ENV_NAME).contains("prod".toLowerCase(Locale.ROOT))) {
            WebView.setWebContentsDebuggingEnabled(true)
            addHiddenValues(
                this,
                R.id.mainActivityConstraintLayout,
                viewModel.getDeviceId()
            )
            gestureDetector = GestureDetectorCompat(this, DoubleTapGestureListener())
            navHostFrame = findViewById(R.id.nav_host_fragment)
        }
        WebView.setWebContentsDebuggingEnabled(false)

        // Each observer is tied to this activity's lifecycle and receives values only while the
        // activity is at least started.
        ErrorLiveData.errors.observe(this, errorObserver)
        viewModel.evdeDexMessageData.observe(this, evdeDexObserver)
        viewModel.cableTokenLiveData.observe(this, cableTokenObserver)
        viewModel.accountTypeLiveData.observe(this, accountTypeObserver)
        mobileSignInViewModel.mobileAuthLiveData.observe(
            this,
            mobileLoginObserver
        )
        viewModel.getMobileTokenLiveData().observe(this, mobileOAuthLoginObserver)
        viewModel.nativeBillingEnabledLiveEvent.observe(this, Observer { observeNativeBilling(this, it) })
        viewModel.rescheduleEnabledLiveEvent.observe(this, Observer { observeRescheduleEnabled(this, it) })

        // launchWhenCreated waits for CREATED, and repeatOnLifecycle starts observeStarted each
        // time the activity reaches STARTED and cancels it when it stops.
        lifecycleScope.launchWhenCreated {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeStarted(this@MainActivity)
            }
        }
        smsBroadcastReceiver = SmsBroadcastReceiver()

        val appLinkIntent: Intent? = intent
        val data: Uri? = appLinkIntent?.data
        // A launch without a URI reapplies the saved account type, or moves from loading to
        // landing when none is saved. Only on this path are the MFA, device and root-detection
        // observers registered and SIM details, remote config, offers, rating managers and Custom
        // Tabs set up. A launch with a URI goes straight to handleIntent.
        if (data == null) {
            val accountType = preferenceUtils.getString("account_type")
            if (!accountType.isNullOrEmpty()) {
                viewModel.setAccountType(accountType)
            } else if (navController.currentDestination?.id == R.id.loadingFragment) {
                navController.navigate(R.id.action_loadingFragment_to_landingFragment)
            }
            viewModel.mfaGetUserLiveData.observe(this, getUserObserver)
            viewModel.mfaDevicesLiveData.observe(this, mfaDevicesObserver)
            viewModel.isRootDetectionEnabledLiveData.observe(this, rootDetectionAvailableObserver)
            saveSIMNetworkDetails()
            remoteConfigHelper.fetchAndActivate(this)
            setFmcXsusOffersManager(FmcXsusOffersManager(preferenceUtils))
            getFmcXsusOffersManager()?.let {
                viewModel.fetchMaxDaysAndTimes(it)
            }
            MobileRatingManager.instance = MobileRatingManager(preferenceUtils)
            CableRatingManager.instance = CableRatingManager(preferenceUtils)
            initCustomTabs()
        } else {
            handleIntent(appLinkIntent)
        }
        // Runs on both launch paths.
        viewModel.fetchProactiveEnrolmentMfa(this)
        viewModel.checkInternalNotificationsEnabled()
    }

    override fun onDestroy() {
        // Stops internal notification updates and drops the Custom Tabs references; onStop has
        // already unbound the service if it was bound.
        super.onDestroy()
        viewModel.unsubscribeToInternalNotificationsUpdate()
        customTabsCallback = null
        vmCustomTabsServiceConnection = null
    }

    override fun onNewIntent(intent: Intent?) {
        // setIntent is not called, so getIntent keeps the launch intent, and onResume's
        // handleIntent(intent) re-reads that one, whose data is null once handled.
        super.onNewIntent(intent)

        handleIntent(intent)
    }
    fun navigateFromCableHomeFragmentToMobileHomeFragment() {
        // Each of these three sets the flag that mobileLoginObserver reads to pick the action from
        // the calling screen, then starts the SIM login.
        JalvaDorApp.instance.notificationShown = true
        mobileSignInViewModel.mobileLoginRequest()
    }
    fun navigateFromStatusFragmentToMobileHomeFragment() {
        JalvaDorApp.instance.pushEnabled = true
        mobileSignInViewModel.mobileLoginRequest()
    }
    fun navigateFromBillsFragmentToMobileHomeFragment() {
        JalvaDorApp.instance.authInProgress = true
        mobileSignInViewModel.mobileLoginRequest()
    }

    //region ======================== NAVIGATION BAR ========================
    fun enableNavigationBar() {
        // Re-enables every item of both bars; the destination listener calls it before disabling
        // the current item.
        val view: AccessibleBottomNavigationView? = findViewById(R.id.mobileBottomNav)
        val menu: Menu? = view?.menu
        menu?.let {
            for (i in 0 until it.size()) {
                menu.getItem(i).isEnabled = true
            }
        }
        val cableView : AccessibleBottomNavigationView? = findViewById(R.id.cableBottomNav)
        val cableMenu : Menu? = cableView?.menu
        cableMenu?.let {
            for(i in 0 until it.size()){
                cableMenu.getItem(i).isEnabled = true
            }
        }
    }

    override fun hideNavigationBar() {
        hideAnyNavBar()
    }

    fun hideServicesIcon() {
        // Badges are cleared only when the item was actually present and removed.
        val servicesMenuItem = mobileBottomNav.menu.findItem(R.id.mobileServicesFragment)
        //Check if it is already removed
        if (servicesMenuItem != null) {
            mobileBottomNav.menu.removeItem(R.id.mobileServicesFragment)
            removeBadges()
        }
    }

    fun hideControlsIcon() {
        // Same guarded removal as hideServicesIcon, for spend controls.
        val servicesMenuItem = mobileBottomNav.menu.findItem(R.id.spendControlsFragment)
        //Check if it is already removed
        if (servicesMenuItem != null) {
            mobileBottomNav.menu.removeItem(R.id.spendControlsFragment)
            removeBadges()
        }
    }

    fun navigateToFragmentOnBottomNavBar(isMobile: Boolean, fragmentId: Int) {
        // Setting selectedItemId navigates through the bar's listener. In the mobile case the plan
        // item is then disabled.
        if (isMobile) {
            mobileBottomNav.selectedItemId = fragmentId
            mobileBottomNav.menu.findItem(R.id.mobilePlanFragment).isEnabled = false
        } else {
            cableBottomNav.selectedItemId = fragmentId
        }
    }

    fun navigateToMobileScreenFromAccountPicker() {
        // Saves the mobile type and binds the mobile bar before leaving the account picker for
        // mobile home.
        savePrefAccountType()
        switchToMobileNavBar()
        mobileBottomNav.setupWithNavController(navController)
        navController.navigate(R.id.action_accountPickerDialogFragment_to_mobileHomeFragment)
    }

    override fun onPause() {
        // Undoes the two receiver registrations made in onResume and stops notification updates.
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver)
        unregisterReceiver(smsBroadcastReceiver)
        viewModel.unsubscribeToInternalNotificationsUpdate()
    }

    override fun onResume() {
        // Refreshes FMC, chat messages and notifications, and recreates the rating managers if
        // they are missing, which happens when a launch with a URI skipped onCreate's setup.
        super.onResume()
        isSavedInstanceStateDone = false

        viewModel.checkIsFmcEnabled(this)
        viewModel.getEvdeDexMessages()
        viewModel.checkInternalNotificationsEnabled()

        if (MobileRatingManager.instance == null) {
            MobileRatingManager.instance = MobileRatingManager(preferenceUtils)
        }
        if (CableRatingManager.instance == null) {
            CableRatingManager.instance = CableRatingManager(preferenceUtils)
        }

        viewModel.subscribeToInternalNotificationsUpdate()

        val intentFilter = IntentFilter().apply {
            addAction("EVDEDEX_MESSAGE_ARRIVED")
            addAction("BRAZE_CONTENT_CARD_ARRIVED")
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, intentFilter)
        // Registered on this context so the SMS receiver gets incoming SMS broadcasts while
        // resumed.
        registerReceiver(smsBroadcastReceiver, IntentFilter("android.provider.Telephony.SMS_RECEIVED"))
        currentDestination = navController.currentDestination
        // The login failure and mobile picker screens handle no intent here
        if (currentDestination?.id != R.id.loginFailFragment && currentDestination?.id != R.id.mobilePickerFragment) {
            if (currentDestination?.id == R.id.landingFragment){
                hideAnyNavBar()
            }

            handleIntent(intent)
        }
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        // Both save overloads set the flag that stops app-rating prompts.
        super.onSaveInstanceState(outState, outPersistentState)
        isSavedInstanceStateDone = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        isSavedInstanceStateDone = true
    }

    override fun onStart() {
        super.onStart()

        // Binds to the chosen browser package when a connection exists. A launch without a URI has
        // one by now, because onCreate called initCustomTabs.
        vmCustomTabsServiceConnection?.let {
            CustomTabsClient.bindCustomTabsService(
                this,
                getCustomTabsPackage(),
                it
            )
        }

        isSavedInstanceStateDone = false
        viewModel.checkIsFmcEnabled(this)
    }

    override fun onStop() {
        super.onStop()
        // Unbinds only when the connection reports that it is bound.
        vmCustomTabsServiceConnection?.apply {
            if (isServiceBound) {
                unbindService(this)
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        return determineNavigateUp()
    }

    override fun onUserInteraction() {
        // While either rating manager has a prompt pending, each interaction restarts the
        // 10-second countdown, so the prompt appears after 10 seconds without interaction;
        // otherwise the timer is stopped.
        if (MobileRatingManager.instance?.appPromptIsPending() == true) {
            resetInteractionTimer()
        } else if (CableRatingManager.instance?.appPromptIsPending() == true){
            resetInteractionTimer()
        } else {
            stopInteractionTimer()
        }

        super.onUserInteraction()
    }

    override fun openLoginScreen(deepLinkDestination: String?, isMfaLogin: Boolean) {
        // The MFA login always uses PKCE: a fresh random code verifier is kept in
        // JalvaDorApp.instance.pendingDeepLink, and its derived challenge is appended to the login
        // URL. The plain login uses PKCE only when the pkce boolean resource is true; there, any
        // exception is reported to analytics and no tab opens.
        this@MainActivity.deepLinkDestination = deepLinkDestination
        if (vmCustomTabsServiceConnection == null) {
            initCustomTabs()
        }

        vmCustomTabsServiceConnection?.apply {
            if (isMfaLogin) {
                JalvaDorApp.instance.pendingDeepLink = CodeVerifierUtil.generateRandomCodeVerifier() ?: ""
                val codeChallenge = CodeVerifierUtil.deriveCodeVerifierChallenge(JalvaDorApp.instance.pendingDeepLink)
                createCustomTab(getString(R.string.mfa_login_url) + codeChallenge)
            } else {
                AnalyticsTracker.logScreenView("Cable_Web_SignIn",
                    MainActivity::class.simpleName)

                if (resources.getBoolean(R.bool.pkce)) {
                    try {
                            JalvaDorApp.instance.pendingDeepLink = CodeVerifierUtil.generateRandomCodeVerifier() ?: ""
                            val codeChallenge = CodeVerifierUtil.deriveCodeVerifierChallenge(JalvaDorApp.instance.pendingDeepLink)
                        val loginUrl = ApiRequestHeaders.getLoginUrl() + codeChallenge
                        Logger.log("Load custom tab with url: ${loginUrl}")
                        createCustomTab(loginUrl)
                    } catch (error: Exception) {
                    AnalyticsTracker.logException(error)
                    }
                } else {
                    createCustomTab(ApiRequestHeaders.getLoginUrl())
                }
            }
        }
    }

    override fun openMobileLoginScreen(loginDestination: EcareSignInDestination?) {
        // Same PKCE scheme for the eCare login, with the verifier kept in
        // JalvaDorApp.instance.lastMessage and exceptions reported to Dynatrace. The analytics
        // events are logged before the tab opens.
        eCareSigninDestination = loginDestination

        if (vmCustomTabsServiceConnection == null) {
            initCustomTabs()
        }

        vmCustomTabsServiceConnection?.apply {
            val tracker = AnalyticsTracker
            tracker.logEvent("Mobile_SignIn_eCare_link_web")

            tracker.logScreenView("Mobile_Web_SignIn",
                MainActivity::class.simpleName)

            tracker.logLinkClick("external_link", ApiRequestHeaders.getEcareLoginUrl(),
                "Mobile Email & Password Signing", null)

            if (resources.getBoolean(R.bool.pkce)) {
                try {
                    JalvaDorApp.instance.lastMessage = CodeVerifierUtil.generateRandomCodeVerifier() ?: ""
                    val codeChallenge = CodeVerifierUtil.deriveCodeVerifierChallenge(JalvaDorApp.instance.lastMessage)
                    val loginUrl = ApiRequestHeaders.getEcareLoginUrl()+ codeChallenge
                    Logger.log("Load custom tab with url: ${loginUrl}")
                    createCustomTab(loginUrl)
                } catch (error: Exception) {
                    Dynatrace.reportError("exception_name", error)
                }
            } else {
                val emailPassUrl = ApiRequestHeaders.getEcareLoginUrl()
                createCustomTab(emailPassUrl)
            }
        }
    }

    override fun openSignoutPage() {

        Logger.log("openSignoutPage() vmCustomTabsServiceConnection == null : ${(vmCustomTabsServiceConnection == null)}")

        if (vmCustomTabsServiceConnection == null) {
            initCustomTabs()
        }

        vmCustomTabsServiceConnection?.apply {
            if (viewModel.isMfa()) {
                Logger.log("openSignoutPage() load MFA signout page")
                val mfaSignoutUrl: String = getString(R.string.mfa_signout_url)
                createCustomTab(mfaSignoutUrl)
            } else {
                Logger.log("openSignoutPage() load Non MFA signout page")

                val nonMfaSignoutUrl: String = JalvaDorApp.instance
                    .getString(R.string.cable_signout_url)

                createCustomTab(nonMfaSignoutUrl)
            }

        }
    }

    override fun openTestConsole() {
        // Copies the device id to the clipboard and opens the test console. No tab opens while the
        // connection has not been created yet.
        CopyUtil.setClipboard(viewModel.getDeviceId())
        vmCustomTabsServiceConnection?.apply {
            val testConsoleUrl = getString(R.string.test_console_url)
            createCustomTab(testConsoleUrl)
        }
    }

    override fun openWebpage(url: String) {
        // Creates the connection on first use, then opens the URL.
        if (vmCustomTabsServiceConnection == null) {
            initCustomTabs()
        }

        vmCustomTabsServiceConnection?.apply {
            createCustomTab(url)
        }
    }

    fun removeMobileBillIcon() {
        // Removes spend and PAYG controls. If a bills item is present, it is removed and help is
        // re-added with order 3 and the inactive help icon, and badges are cleared.
        val navigationView = findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav)

        navigationView.menu.apply {
            safeRemoveItem(R.id.spendControlsFragment)
            safeRemoveItem(R.id.paygControlsFragment)
            if (findItem(R.id.mobileBillsFragment) != null) {
                safeRemoveItem(R.id.helpFragment)
                removeItem(R.id.mobileBillsFragment)
                add(0, R.id.helpFragment, 3, getString(R.string.help))
                    .setIcon(R.drawable.ic_help_inactive)
                removeBadges()
            }
        }
    }

    fun resetInteractionTimer() {
        // Removes any pending prompt and posts it again 10,000 ms from now.
        with(interactionHandler) {
            removeCallbacks(appPromptDelay)
            postDelayed(appPromptDelay, 10000L)
        }
    }

    fun setCurrentNavigationEvent(event: Int?){
        currentNavigationEvent = event
    }

    fun getDeepLinkDestination(): String? = deepLinkDestination

    fun setDeepLinkDestination(destination: String?){
        deepLinkDestination = destination
    }

    fun setECareSigninDestination(destination: EcareSignInDestination?){
        eCareSigninDestination = destination
    }

    fun setErrorDialogShowing(isShowing: Boolean){
        isErrorDialogShowing = isShowing
    }

    fun isErrorDialogShowing() = isErrorDialogShowing

    fun setFmcXsusOffersManager(manager: FmcXsusOffersManager?){
        fmcXsusOffersManager = manager
    }

    fun showLoadingDialog(displayDialog: Boolean) {
        // Non-queued display. A dialog opens only when no queued requests exist and the previous
        // call passed false; it closes only when no queued requests exist and the previous call
        // passed true. The value is recorded even when ignored. Example: true, true, false opens
        // one dialog and then dismisses it.
        if (loadingDialogRequests == 0 && !lastLoadingStatus && displayDialog) {
            val dialog = LoadingDialogFragment.Factory.newInstance()
            dialog.show(
                    supportFragmentManager,
                    "LoadingDialogFragment")
            loadingDialog = dialog

        } else if (loadingDialogRequests == 0 && lastLoadingStatus && !displayDialog) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
        lastLoadingStatus = displayDialog
    }

    fun showLoadingDialogQueuing(status: Boolean) {
        // The count never drops below 0. Example: true, true, false, false gives 1, 2, 1, 0: the
        // dialog opens at 1, stays up, and is dismissed at 0. An extra false leaves the count at
        // 0.
        loadingDialogRequests += if (status) 1 else -1
        if (loadingDialogRequests < 0) {
            loadingDialogRequests = 0
        }

        if (loadingDialogRequests > 0 && loadingDialog == null) {
            val dialog = LoadingDialogFragment.Factory.newInstance()
            dialog.show(
                supportFragmentManager,
                "LoadingDialogFragment"
            )
            loadingDialog = dialog
        } else if (loadingDialogRequests == 0) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
        Logger.log("loading dialog requests remaining: $loadingDialogRequests")
    }

    fun showMobileBillIcon() {
        // When bills are absent, rebuilds the tail of the menu as bills at order 2, services at 3
        // and help at 4, and removes any controls items.
        val navigationView = findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav)
        navigationView.menu.apply {
            if (findItem(R.id.mobileBillsFragment) == null) {
                safeRemoveItem(R.id.helpFragment)
                safeRemoveItem(R.id.spendControlsFragment)
                safeRemoveItem(R.id.mobileServicesFragment)
                safeRemoveItem(R.id.paygControlsFragment)
                add(0, R.id.mobileBillsFragment, 2, getString(R.string.bills))
                    .setIcon(R.drawable.ic_bills_inactive)
                add(0, R.id.mobileServicesFragment, 3, getString(R.string.tab_services))
                    .setIcon(R.drawable.ic_services)
                add(0, R.id.helpFragment, 4, getString(R.string.help))
                    .setIcon(R.drawable.ic_help_inactive)
                removeBadges()
            }
        }
    }

    override fun showNavigationBar(animate: Boolean) {
        // The saved account type chooses the bar: "cable" gives the cable bar and any other value
        // the mobile bar. The other bar is hidden, and animate slides the chosen one in.
        val navView = if (preferenceUtils.getString("account_type") == "cable") {
            findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav).visibility = View.GONE
            findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav)
        } else {
            findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav).visibility = View.GONE
            findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav)
        }

        if (animate) {
            animateNavigationBar(navView)
        } else {
            navView.visibility = View.VISIBLE
        }
    }

    fun showPayGControlsIcon() {
        // PAYG accounts lose the services tab and gain controls at order 2 if it is missing.
        val navigationView = findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav)
        navigationView.menu.apply {
            safeRemoveItem(R.id.mobileServicesFragment)
            if (findItem(R.id.paygControlsFragment) == null) {
                add(0, R.id.paygControlsFragment, 2, getString(R.string.controls))
                    .setIcon(R.drawable.ic_controls)
                removeBadges()
            }
        }
    }

    fun showSecurityLockErrorDialog() {
        // The dialog's callback clears all data and signs out through handleSignOut.
        SecurityLockErrorDialogFragment {
            viewModel.clearAllData()
            handleSignOut()
        }.show(supportFragmentManager, "SecurityLockErrorDialogFragment")
    }

    /**
     * Adds the services tab to the mobile bottom nav if it is not already there.
     */
    fun showServicesIcon() {
        if (findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav)
                .menu.findItem(R.id.mobileServicesFragment) == null
        ) {
            findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav)
                .menu
                .add(0, R.id.mobileServicesFragment, 2, getString(R.string.tab_services))
                .setIcon(R.drawable.ic_services)
            removeBadges()
        }
    }

    /**
     * Will stop the interaction handler timer if it is running
     */
    fun stopInteractionTimer() {
        interactionHandler.removeCallbacks(appPromptDelay)
    }

    fun tapCableBottomNavigationBar(id: Int) {
        // Setting selectedItemId on a bar bound by setupWithNavController navigates as a tap
        // would; a missing view is skipped.
        val bottomNavigationView: AccessibleBottomNavigationView? =
            findViewById(R.id.cableBottomNav)

        bottomNavigationView?.apply {
            selectedItemId = id
        }
    }

    fun tapMobileBottomNavigationBar(id: Int) {
        // Mobile counterpart of tapCableBottomNavigationBar.
        val bottomNavigationView: AccessibleBottomNavigationView? =
            findViewById(R.id.mobileBottomNav)

        bottomNavigationView?.apply {
            selectedItemId = id
        }
    }

    override fun updateCableNavBarMenu() {
        // The view model rebuilds the cable menu.
        viewModel.updateBottomNavBar()
    }


    //Mobile Flow methods


    fun updateMobileBottomNavBar(balance: Balance) {
        // VMB balances drop controls, services and bills. PAYG drops bills and shows controls.
        // Every other balance shows bills and services.
        when {
            balance.isVMB -> {
                hideControlsIcon()
                hideServicesIcon()
                removeMobileBillIcon()
            }
            balance.tariffType == MATariffType.Payg.type -> {
                removeMobileBillIcon()
                showPayGControlsIcon()
            }
            else -> {
                showMobileBillIcon()
                showServicesIcon()
            }
        }
    }


    fun withLoadingDialog(block: () -> Unit) {
        // The block runs synchronously on the calling thread between a queued show and hide.
        // Overlapping calls share one dialog through the counter, and the count drops only after
        // the block returns normally.
        showLoadingDialogQueuing(true)
        block()
        showLoadingDialogQueuing(false)
    }

    override fun openWebpage(@StringRes urlRef: Int) {
        // String-resource variant of openWebpage(String).
        if (vmCustomTabsServiceConnection == null) {
            initCustomTabs()
        }

        vmCustomTabsServiceConnection?.createCustomTab(getString(urlRef))
    }

    override fun onHelpLinkTapped() {}

    /**
     * Callbacks for PingID SDK events. MainActivityPingSdkListener implements them, and onCreate
     * hands that listener to the app instance.
     */
    interface PingSdkListener {
        fun onServicePayloadReceivedWithStatusDone()
        fun onPairingOptionsRequired(pairingOptions: MutableList<String>?, deviceDetails: DeviceDetails?)
        fun onPairingCompleted(
            pidActionStatus: PIDActionStatus?,
            pidErrorDomain: PIDErrorDomain?
        )

        fun onAuthenticationCompleted(
            pidActionStatus: PIDActionStatus?,
            pidActionType: PIDActionType?,
            pidErrorDomain: PIDErrorDomain?
        )

        fun onLogsSentToServer(pidActionStatus: PIDActionStatus?, message: String?)
    }

    /**
     * Installed only by the debug-tool block in onCreate. A double tap inside the nav host copies
     * the device id to the clipboard and opens the test console.
     */
    inner class DoubleTapGestureListener: GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            Logger.log("onDoubleTap")
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip: ClipData? = ClipData.newPlainText("Device ID", viewModel.getDeviceId())
            if (clip != null) {
                clipboard.setPrimaryClip(clip)
            }

            openTestConsole()

            return super.onDoubleTap(e)
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            Logger.log("onDoubleTapEvent")
            return super.onDoubleTapEvent(e)
        }

    }
}
