package com.jalvador.converged.ui.mainactivity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsCallback
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.ui.setupWithNavController
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.logging.DynatraceObserver
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.Device
import com.jalvador.converged.model.cable.manageuser.GetUserHolder
import com.jalvador.converged.model.evdedex.EvdeDexMessage
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.oauth.MobileTokenResponse
import com.jalvador.converged.ui.ErrorLiveData
import com.jalvador.converged.ui.accountpicker.AccountPickerDialogFragment
import com.jalvador.converged.ui.apprating.CableRatingManager
import com.jalvador.converged.ui.apprating.MobileRatingManager
import com.jalvador.converged.ui.cableloginfail.LoginFailFragment
import com.jalvador.converged.ui.common.upgradeapp.UpdateAppManager
import com.jalvador.converged.ui.fmc.offers.FmcXsusOffersManager
import com.jalvador.converged.ui.landing.LandingFragment
import com.jalvador.converged.ui.landing.MobileInterestedFragment
import com.jalvador.converged.ui.landing.MobileLoginFragment
import com.jalvador.converged.ui.landing.MobileSigninFragmentViewModel
import com.jalvador.converged.ui.landing.VmCustomTabsServiceConnection
import com.jalvador.converged.ui.landing.viewmodel.MobileSignInViewModelFactory
import com.jalvador.converged.ui.mainactivity.model.EcareSignInDestination
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.phone.SmsBroadcastReceiver
import com.jalvador.converged.util.IWebRedirectListener
import com.jalvador.converged.util.addHiddenValues
import com.jalvador.converged.views.AccessibleBottomNavigationView
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import kotlinx.android.synthetic.main.activity_main.*
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.UUID

class MainActivity : AppCompatActivity(), LandingFragment.LandingFragmentInteractionListener,
    LoginFailFragment.LoginFailFragmentInteractionListener,
    MobileInterestedFragment.MobileInterestedFragmentInteractionListener,
    AccountPickerDialogFragment.AccountPickerDialogFragmentInteractionListener,
    MobileLoginFragment.MobileLoginFragmentListener, IWebRedirectListener, NavigationBarHost, CableNavBarHost {
    /**
     * The callback is held weakly so that this field does not keep it alive.
     */
    private var customTabsCallback: WeakReference<CustomTabsCallback>? = null
    private var vmCustomTabsServiceConnection: VmCustomTabsServiceConnection? = null
    private var smsBroadcastReceiver: SmsBroadcastReceiver? = null
    private var gestureDetector: GestureDetectorCompat? = null
    private lateinit var mobileSignInViewModel: MobileSigninFragmentViewModel
    lateinit var navController: NavController
    lateinit var viewModel: MainActivityViewModel

    companion object {
        private const val STUBS_ENV_NAME = "stubs"
        private const val DEV_ENV_NAME = "dev"
    }

    private val pingSdkListener = PingSdkListener(this)

    /**
     * LiveData can deliver null, so this observer and the ones below pass on only non-null values.
     */
    private val evdeDexObserver = Observer<List<EvdeDexMessage>> {
        it?.let { messages ->
            notifyEvdeDexMessages(this, messages)
        }
    }

    private val accountTypeObserver = Observer<String> { accountType ->

    }
    private val cableTokenObserver = Observer<DataEvent<Resource<OAuthToken>>> {
        it?.let { data ->
            notifyCableToken(this, data)
        }
    }

    private val mobileLoginObserver = Observer<Resource<MobileAuthData>> {
        it?.let { data ->
            notifyMobileLogin(this, data)
        }
    }

    private val mobileOAuthLoginObserver = Observer<DataEvent<Resource<MobileTokenResponse>>> {
        it?.let { data ->
            notifyMobileOAuthLogin(this, data)
        }
    }

    private val rootDetectionAvailableObserver = Observer<Boolean> { rootDetectionAvailable ->
        notifyRootDetectionAvailable(this, rootDetectionAvailable)
    }

    private val errorObserver = Observer<Resource<Any>> { resource ->
        resource?.let { resourceData ->
            notifyError(this, resourceData)
        }
    }

    private val getUserObserver = Observer<GetUserHolder> {
        it?.let { holder ->
            notifyGetUser(this, holder)
        }
    }

    private val mfaDevicesObserver = Observer<Resource<List<Device>>> {
        it?.let { data ->
            notifyMfaDevices(this, data)
        }
    }

    fun getFmcXsusOffersManager(): FmcXsusOffersManager? {
        return fmcXsusOffersManager
    }

    var navHostFrame: FrameLayout? = null

    var isErrorDialogShowing = false

    var currentNavigationEvent: Int? = null
    var deepLinkDestination: String? = null
    private var fmcXsusOffersManager: FmcXsusOffersManager? = null

    var eCareSigninDestination: EcareSignInDestination? = null

    private fun observeStarted(activity: MainActivity) {
        activity?.apply {
            activity.viewModel.remoteConfigBundleLiveData.observe(
                activity,
                Observer { remoteConfigBundle ->
                    activity.viewModel.setRemoteConfigBundle(remoteConfigBundle)
                })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result for request 101 clears the security-lock flag and all data, then
        // signs out.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 101) {
            preferenceUtils.putBoolean("IS_SECURITY_LOCK_SECURED", false)
            viewModel.clearAllData()
            handleSignOut()
        }
    }

    override fun onBackPressed() {
        // A fragment's enabled back callback takes priority. Only when none is enabled does the
        // activity navigate up and then run its exit handling.
        if (onBackPressedDispatcher.hasEnabledCallbacks()) {
            onBackPressedDispatcher.onBackPressed()
        } else {
            determineNavigateUp()
            handleAppExit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies to the window and to every
        // view inflated from activity_main.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Log whether the app is running under Appium
        mm.a.a("isAppium: ${JalvaDorApp.instance.debugEnabled}")

        JalvaDorApp.instance.pingSdkListener = pingSdkListener

        viewModel = AddonViewModelCreator.createViewModel(
            JalvaDorApp,
            MainViewModelFactory
        ) as MainActivityViewModel
        // The device id must be set here, before getDeviceId is read further down.
        viewModel.setDeviceId()

        lifecycle.addObserver(DynatraceObserver(preferenceUtils))

        createDialogListener()
        // mobileSignInViewModel is lateinit. It has to be assigned before mobileAuthLiveData is
        // observed below.
        mobileSignInViewModel = MobileSignInViewModelFactory.create(
            JalvaDorApp.instance.dependencyInjector
        ) as MobileSigninFragmentViewModel
        UpdateAppManager(this, true)

        // This only works after setContentView, because nav_host_fragment is part of
        // activity_main.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        // Adding a DialogFragmentNavigator lets the graph hold dialog destinations. It is added
        // before any navigate call below.
        navController.navigatorProvider.addNavigator(
            DialogFragmentNavigator(
                this,
                supportFragmentManager
            )
        )

        // A new GUID is stored every time onCreate runs, including recreation after a
        // configuration change.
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

        ErrorLiveData.errors.observe(this, errorObserver)
        viewModel.evdeDexMessageData.observe(this, evdeDexObserver)
        viewModel.cableTokenLiveData.observe(this, cableTokenObserver)
        viewModel.accountTypeLiveData.observe(this, accountTypeObserver)
        mobileSignInViewModel.mobileAuthLiveData.observe(
            this,
            mobileLoginObserver
        )
        viewModel.mobileTokenLiveData.observe(this, mobileOAuthLoginObserver)
        viewModel.nativeBillingEnabledLiveEvent.observe(this, MainActivityObserver(this, 0))
        viewModel.rescheduleEnabledLiveEvent.observe(this, MainActivityObserver(this, 1))

        // repeatOnLifecycle runs the block each time the activity reaches STARTED and cancels it
        // when the activity stops. The block can therefore run several times over one instance.
        lifecycleScope.launchWhenCreated {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeStarted(this@MainActivity)
            }
        }
        smsBroadcastReceiver = SmsBroadcastReceiver()

        val appLinkIntent: Intent? = intent
        val data: Uri? = appLinkIntent?.data
        // No data means a plain launch rather than a link. Only this branch restores the account
        // type, attaches the MFA and root-detection observers, fetches remote config and sets up
        // the rating managers and custom tabs. A link launch goes straight to handleIntent.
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
            // The manager is stored first and then read back. The fetch runs only if a manager is
            // present.
            setFmcXsusOffersManager(FmcXsusOffersManager(preferenceUtils))
            getFmcXsusOffersManager()?.let {
                viewModel.fetchMaxDaysAndTimes(it)
            }
            MobileRatingManager.setInstance(MobileRatingManager(preferenceUtils))
            CableRatingManager.setInstance(CableRatingManager(preferenceUtils))
            initCustomTabs()
        } else {
            handleIntent(appLinkIntent)
        }
        viewModel.fetchProactiveEnrolmentMfa(this)
        viewModel.checkInternalNotificationsEnabled()
    }

    /**
     * Unsubscribing here pairs with checkInternalNotificationsEnabled in onCreate. The custom-tabs
     * references are cleared so the destroyed activity no longer holds them.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.unsubscribeToInternalNotificationsUpdate()
        customTabsCallback = null
        vmCustomTabsServiceConnection = null
    }

    /**
     * onNewIntent does not replace getIntent(), so the new intent is passed to handleIntent
     * directly.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        handleIntent(intent)
    }
    /**
     * Each of these entry points sets a different app flag and then requests a mobile login. The
     * result comes back through mobileAuthLiveData to mobileLoginObserver.
     */
    fun navigateFromCableHomeFragmentToMobileHomeFragment() {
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
        // Either bottom bar may be missing from the layout, so both lookups are nullable. Every
        // item in each bar that is present gets enabled.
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
        val servicesMenuItem = mobileBottomNav.menu.findItem(R.id.mobileServicesFragment)
        //Check if it is already removed
        if (servicesMenuItem != null) {
            mobileBottomNav.menu.removeItem(R.id.mobileServicesFragment)
            removeBadges()
        }
    }

    fun hideControlsIcon() {
        val servicesMenuItem = mobileBottomNav.menu.findItem(R.id.spendControlsFragment)
        //Check if it is already removed
        if (servicesMenuItem != null) {
            mobileBottomNav.menu.removeItem(R.id.spendControlsFragment)
            removeBadges()
        }
    }

    /**
     * Setting selectedItemId acts like a tap on that item. On the mobile bar the plan item is then
     * disabled; the cable bar has nothing disabled.
     */
    fun navigateToFragmentOnBottomNavBar(isMobile: Boolean, fragmentId: Int) {
        if (isMobile) {
            mobileBottomNav.selectedItemId = fragmentId
            mobileBottomNav.menu.findItem(R.id.mobilePlanFragment).isEnabled = false
        } else {
            cableBottomNav.selectedItemId = fragmentId
        }
    }

    /**
     * The order matters. The account type is saved and the mobile bar is shown and bound to
     * navController before navigating. The action is defined from accountPickerDialogFragment, so
     * that must be the current destination.
     */
    fun navigateToMobileScreenFromAccountPicker() {
        savePrefAccountType()
        switchToMobileNavBar()
        mobileBottomNav.setupWithNavController(navController)
        navController.navigate(R.id.action_accountPickerDialogFragment_to_mobileHomeFragment)
    }
}
