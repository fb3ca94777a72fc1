package com.jalvador.converged.ui.mainactivity

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.PersistableBundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsClient
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.dynatrace.android.agent.Dynatrace
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.ui.accountpicker.AccountPickerDialogFragment
import com.jalvador.converged.ui.apprating.CableRatingManager
import com.jalvador.converged.ui.apprating.MobileRatingManager
import com.jalvador.converged.ui.cableloginfail.LoginFailFragment
import com.jalvador.converged.ui.fmc.offers.FmcXsusOffersManager
import com.jalvador.converged.ui.landing.LandingFragment
import com.jalvador.converged.ui.landing.MobileInterestedFragment
import com.jalvador.converged.ui.landing.MobileLoginFragment
import com.jalvador.converged.ui.landing.VmCustomTabsServiceConnection
import com.jalvador.converged.ui.mainactivity.model.EcareSignInDestination
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.phone.SmsBroadcastReceiver
import com.jalvador.converged.util.CopyUtil
import com.jalvador.converged.util.IWebRedirectListener
import com.jalvador.converged.util.deriveCodeVerifierChallenge
import com.jalvador.converged.util.generateRandomCodeVerifier
import com.jalvador.converged.util.safeRemoveItem
import com.jalvador.converged.views.AccessibleBottomNavigationView
import analytics.events.AnalyticsTracker
import app.api.headers.ApiRequestHeaders
import logging.Logger2

class MainActivity : AppCompatActivity(), LandingFragment.LandingFragmentInteractionListener,
    LoginFailFragment.LoginFailFragmentInteractionListener,
    MobileInterestedFragment.MobileInterestedFragmentInteractionListener,
    AccountPickerDialogFragment.AccountPickerDialogFragmentInteractionListener,
    MobileLoginFragment.MobileLoginFragmentListener,
    IWebRedirectListener, NavigationBarHost, CableNavBarHost{

    private var loadingDialog: LoadingDialogFragment? = null

    /**
     * This counts open requests from showLoadingDialogQueuing and never goes below zero.
     */
    private var loadingDialogRequests = 0

    /**
     * This holds the last status passed to showLoadingDialog, so that method reacts only to
     * changes.
     */
    private var lastLoadingStatus = false

    lateinit var viewModel: MainActivityViewModel

    // Indicates if an error dialog is being shown
    private var isErrorDialogShowing = false

    lateinit var navController: NavController

    private var deepLinkDestination: String? = null
    private var eCareSigninDestination : EcareSignInDestination? = null
    private var currentNavigationEvent: Int? = null

    // Custom Tabs variables
    private var vmCustomTabsServiceConnection: VmCustomTabsServiceConnection? = null

    private var isSavedInstanceStateDone = false

    private var currentDestination: NavDestination? = null

    private var fmcXsusOffersManager: FmcXsusOffersManager? = null

    private lateinit var smsBroadcastReceiver: SmsBroadcastReceiver

    private val interactionHandler: Handler

    private val appPromptDelay: Runnable

    private val messageReceiver: BroadcastReceiver

    override fun onPause() {
        super.onPause()
        // These unregister calls mirror the registrations in onResume. Context.unregisterReceiver
        // throws if the receiver is not registered, so both calls must stay paired with those
        // registrations.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver)
        unregisterReceiver(smsBroadcastReceiver)
        viewModel.unsubscribeToInternalNotificationsUpdate()
    }

    override fun onResume() {
        super.onResume()
        // This is cleared on resume and on start, and set after onSaveInstanceState, so it is true
        // only between saving state and coming back.
        isSavedInstanceStateDone = false

        viewModel.checkIsFmcEnabled(this)
        viewModel.getEvdeDexMessages()
        viewModel.checkInternalNotificationsEnabled()

        // Each rating manager is created once and reused on later resumes.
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
        super.onSaveInstanceState(outState, outPersistentState)
        isSavedInstanceStateDone = true
    }

    override fun onStart() {
        super.onStart()

        // The bind happens only when a connection already exists. onStop unbinds only when the
        // service is bound, so an unbound connection is never unbound.
        vmCustomTabsServiceConnection?.let {
            CustomTabsClient.bindCustomTabsService(
                this,
                customTabsPackage,
                it
            )
        }

        isSavedInstanceStateDone = false
        viewModel.checkIsFmcEnabled(this)
    }

    override fun onStop() {
        super.onStop()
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
        // The timer is restarted on every touch while either rating manager has a prompt pending.
        // Otherwise it is stopped so no prompt fires.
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
        this@MainActivity.deepLinkDestination = deepLinkDestination
        if (vmCustomTabsServiceConnection == null) {
            initCustomTabs()
        }

        vmCustomTabsServiceConnection?.apply {
            // For an MFA login, the PKCE verifier is kept on the app instance and only the derived
            // challenge is appended to the URL. This path has no try/catch, so an exception here
            // propagates.
            if (isMfaLogin) {
                JalvaDorApp.instance.pendingDeepLink = generateRandomCodeVerifier() ?: ""
                val codeChallenge = deriveCodeVerifierChallenge(JalvaDorApp.instance.pendingDeepLink)
                createCustomTab(getString(R.string.mfa_login_url) + codeChallenge)
            } else {
                AnalyticsTracker.logScreenView("Cable_Web_SignIn",
                    MainActivity::class.simpleName)

                // When the pkce flag is set, any exception is logged and no tab is opened. Without
                // the flag, the plain login URL is used.
                if (resources.getBoolean(R.bool.pkce)) {
                    try {
                            JalvaDorApp.instance.pendingDeepLink = generateRandomCodeVerifier() ?: ""
                            val codeChallenge = deriveCodeVerifierChallenge(JalvaDorApp.instance.pendingDeepLink)
                        val loginUrl = ApiRequestHeaders.getLoginUrl() + codeChallenge
                        Logger2.log("Load custom tab with url: ${loginUrl}")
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

            // Here the mobile verifier is kept in lastMessage, not pendingDeepLink. An exception
            // is reported and no tab is opened.
            if (resources.getBoolean(R.bool.pkce)) {
                try {
                    JalvaDorApp.instance.lastMessage = generateRandomCodeVerifier() ?: ""
                    val codeChallenge = deriveCodeVerifierChallenge(JalvaDorApp.instance.lastMessage)
                    val loginUrl = ApiRequestHeaders.getEcareLoginUrl()+ codeChallenge
                    Logger2.log("Load custom tab with url: ${loginUrl}")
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

        Logger2.log("openSignoutPage() vmCustomTabsServiceConnection == null : ${(vmCustomTabsServiceConnection == null)}")

        if (vmCustomTabsServiceConnection == null) {
            initCustomTabs()
        }

        vmCustomTabsServiceConnection?.apply {
            // MFA sessions sign out through the MFA URL. All other sessions use the cable signout
            // URL.
            if (viewModel.isMfa()) {
                Logger2.log("openSignoutPage() load MFA signout page")
                val mfaSignoutUrl: String = getString(R.string.mfa_signout_url)
                createCustomTab(mfaSignoutUrl)
            } else {
                Logger2.log("openSignoutPage() load Non MFA signout page")

                val sdf = ApiRequestHeaders.requestTimeFormat
                val nonMfaSignoutUrl: String = JalvaDorApp.instance
                    .getString(R.string.cable_signout_url)

                createCustomTab(nonMfaSignoutUrl)
            }

        }
    }

    override fun openTestConsole() {
        // The device ID is copied even if no tab opens. This method never calls initCustomTabs, so
        // nothing opens until a connection exists.
        CopyUtil.setClipboard(viewModel.getDeviceId())
        vmCustomTabsServiceConnection?.apply {
            val testConsoleUrl = getString(R.string.test_console_url)
            createCustomTab(testConsoleUrl)
        }
    }

    override fun openWebpage(url: String) {
        if (vmCustomTabsServiceConnection == null) {
            initCustomTabs()
        }

        vmCustomTabsServiceConnection?.apply {
            createCustomTab(url)
        }
    }

    fun removeMobileBillIcon() {
        val navigationView = findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav)

        navigationView.menu.apply {
            safeRemoveItem(R.id.spendControlsFragment)
            safeRemoveItem(R.id.paygControlsFragment)
            // The menu changes only when the bills item is present, so a second call leaves it
            // alone. Help is removed before it is added back at order 3, which keeps a single help
            // item.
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
        with(interactionHandler) {
            // Removing the pending callback first keeps only one prompt scheduled. The prompt then
            // runs 10000 ms, or 10 seconds, after the latest interaction.
            removeCallbacks(appPromptDelay)
            postDelayed(appPromptDelay, 10000L)
        }
    }

    fun setCurrentNavigationEvent(event: Int?){
        currentNavigationEvent = event
    }

    fun setDeepLinkDestination(destination: String?){
        deepLinkDestination = destination
    }

    fun setECareSigninDestination(destination: EcareSignInDestination?){
        eCareSigninDestination = destination
    }

    fun setErrorDialogShowing(isShowing: Boolean){
        isErrorDialogShowing = isShowing
    }

    fun setFmcXsusOffersManager(manager: FmcXsusOffersManager?){
        fmcXsusOffersManager = manager
    }

    fun showLoadingDialog(status: Boolean) {
        if (loadingDialogRequests == 0 && !lastLoadingStatus && status) {
            // Shows the dialog only when the status turns from false to true, and only while no
            // queued requests are open. Repeating the same status does nothing; for example, true,
            // true, false shows it once and dismisses it once.
            val dialog = LoadingDialogFragment.Factory.newInstance()
            dialog.show(
                    supportFragmentManager,
                    "LoadingDialogFragment")
            loadingDialog = dialog

        } else if (loadingDialogRequests == 0 && lastLoadingStatus && !status) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
        lastLoadingStatus = status
    }

    fun showLoadingDialogQueuing(status: Boolean) {
        // Each true call adds one open request and each false call closes one. Unmatched false
        // calls are clamped to zero so a later true shows the dialog again.
        loadingDialogRequests += if (status) 1 else -1
        if (loadingDialogRequests < 0) {
            loadingDialogRequests = 0
        }

        // A dialog is created only when requests are open and none is showing yet, so two dialogs
        // never stack.
        if (loadingDialogRequests > 0 && loadingDialog == null) {
            val dialog = LoadingDialogFragment.Factory.newInstance()
            dialog.show(
                supportFragmentManager,
                "LoadingDialogFragment"
            )
            loadingDialog = dialog
        } else {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
        Logger2.log("loading dialog requests remaining: $loadingDialogRequests")
    }

    fun showMobileBillIcon() {
        val navigationView = findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav)
        navigationView.menu.apply {
            // The tabs are rebuilt only when bills is absent. Existing items are removed first so
            // each id appears once, with bills at order 2, services at 3 and help at 4.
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
        // Only the value "cable" selects the cable bar; any other value, or none, selects the
        // mobile bar. The other bar is hidden first so only one bar is ever visible.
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
        val navigationView = findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav)
        navigationView.menu.apply {
            // Services is removed on every call. Controls is added at order 2 only when it is
            // missing.
            safeRemoveItem(R.id.mobileServicesFragment)
            if (findItem(R.id.paygControlsFragment) == null) {
                add(0, R.id.paygControlsFragment, 2, getString(R.string.controls))
                    .setIcon(R.drawable.ic_controls)
                removeBadges()
            }
        }
    }

}
