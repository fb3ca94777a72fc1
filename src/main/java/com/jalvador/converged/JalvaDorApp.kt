package com.jalvador.converged

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.jalvador.android.youraccount.R
import campaigns.CampaignSession
import androidx.lifecycle.ProcessLifecycleOwner
import com.jakewharton.threetenabp.AndroidThreeTen
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.jalvador.converged.model.login.CableLoginResponse
import model.cache.CacheEntry
import model.cache.DashboardCaches
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.misc.CarrierInfo
import com.jalvador.converged.model.state.AccountState
import com.jalvador.converged.di.*
import com.jalvador.converged.serialization.serializationModule
import com.jalvador.converged.ui.common.ApplicationObserver
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.common.viewmodel.DependencyInjectorImpl
import com.jalvador.converged.util.PreferenceUtils
import com.jalvador.converged.util.evdedex.VMFirebaseEvdedex
import auth.callbacks.HttpRequestParams
import logging.Logger
import com.jalvador.converged.ui.mfa.AuthorisationResultActivity
import flags.dynamicFlagsModule
import com.jalvador.converged.account.accountModule
import com.jalvador.converged.analytics.analyticsModule
import com.jalvador.converged.authentication.authenticationModule
import com.jalvador.converged.dashboard.dashboardModule
import com.jalvador.converged.device.deviceModule
import com.jalvador.converged.time.timeProviderModule
import com.jalvador.converged.tracking.trackerModule
import com.jalvador.converged.urls.urlsModule
import datastore.jsonStringsModule
import io.realm.Realm
import io.realm.RealmConfiguration
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import syvania.DeviceDetails
import syvania.PingID
import user.UserInstanceDelegate

/**
 * The application: starts Koin and the date library, and holds the state the screens share while
 * the app runs (the signed-in user's ids, the one-shot navigation flags, the sign-in hand-over
 * values).
 */
class JalvaDorApp : Application(), UserInstanceDelegate {

    companion object {
        /** Set first thing in onCreate. */
        @JvmStatic
        lateinit var instance: JalvaDorApp
            private set

        @JvmStatic
        val appContext: Context
            get() = instance.applicationContext

        @JvmStatic
        val userInstanceDelegate: UserInstanceDelegate
            get() = instance

        /** How long a cached API response stays fresh: the app's default refresh timeout. */
        private const val API_CACHE_SECONDS = 60L
    }

    // The cable user, filled by CableLoginRetriever after sign-in.
    override var userId: String? = null
    override var accountId: String? = null
    override var householdId: String? = null
    override var userType: String? = null
    var customerId: String? = null

    /** Counts MainActivity's first screen loads; the bill screens reset it. */
    var launchCount = 0
    var counter = 0
    var balanceRetryCount = 0
    var appStart = 0

    var sessionActive = false
    var appReady = false
    var pendingRestart = false
    var firstLaunch = false
    var crashReportingEnabled = false
    var adobeBlocked = false
    /** Debug (test automation) mode, read from the splash screen's intent. */
    var debugEnabled = false
    var isMfaEnabled = false
    var rootDetected = false
    var forceTokenRefresh = false
    var cableSignInPending = false
    var mobileSignInInProgress = false
    var isNewMobileTariffConfiguration = false
    var statusFlag: Boolean? = null

    // One-shot flags: a screen that finds one set clears it and goes on to the matching page.
    var pushEnabled = false
    var notificationShown = false
    var authInProgress = false
    var approvalPending = false
    var analyticsEnabled = false
    var deviceToken: String? = null

    /** PKCE code verifier of the cable sign-in in progress. */
    var pendingDeepLink = ""
    /** PKCE code verifier of the mobile (eCare) sign-in in progress. */
    var lastMessage = ""
    var pendingToken: String? = null
    var pendingCorrelationId: String? = null
    var pendingSessionId: String? = null
    var selectedTestUserMSISDN: String? = null

    var carrierInfo: CarrierInfo? = null

    /** Set while a chat conversation is going on; the help screen then offers to continue it. */
    var isEvdeDexChatStarted = false

    /** A chat user who is in a conversation is not offered a new one. */
    fun isAuthenticated(): Boolean = isEvdeDexChatStarted

    /** The chat engagement last found for cable help (pendingRetryRequest) and mobile help (pendingRequest). */
    var pendingRetryRequest: CampaignSession? = null
    var pendingRequest: CampaignSession? = null

    /** The account data the screens have loaded, read where no view model holds it. */
    val accountState = AccountState()

    /** The API responses the screens share; each entry is kept for the app's refresh timeout. */
    val apiCache: DashboardCaches by lazy {
        fun <T> entry(type: String) = CacheEntry<T>(type = type, ttlSeconds = API_CACHE_SECONDS)
        DashboardCaches(
            entry("dashboard"), entry("serviceStatus"), entry("balance"), entry("spendCap"),
            entry("cardInfo"), entry("offerings"), entry("mobileNetwork"), entry("workOrders"),
            entry("fmcFaq"), entry("customerValueStatement"), entry("customerBalance"),
            entry("billSummaries"), entry("upcomingCharges"), entry("recentCharges"), entry("accountInfo")
        )
    }

    /** Hands the view models their repositories; built once Koin has started. */
    lateinit var dependencyInjector: DependencyInjector
        private set

    /** The cable token in use, kept here as well as in Realm. */
    var oAuthToken: OAuthToken? = null
    /** The mobile (eCare) token in use. */
    var oAuthRefreshToken: OAuthToken? = null
    var mobileAuthData: MobileAuthData? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        AndroidThreeTen.init(this)
        initRealm()
        // A process runs one Koin; stopping any earlier one lets a test start the app again.
        stopKoin()
        startKoin {
            androidContext(this@JalvaDorApp)
            // The newer help page (help_fp_enabled) and what it uses; loaded first, so that
            // mainCableModule's definitions replace the few that accountModule repeats.
            modules(
                accountModule, authenticationModule, dashboardModule, urlsModule, deviceModule,
                analyticsModule, trackerModule, timeProviderModule, jsonStringsModule
            )
            modules(com.jalvador.converged.help.modules)
            modules(
                serializationModule,
                dynamicFlagsModule,
                firebaseModule,
                applicationModule, mainCableModule, manageUserModule, mfaVerifyModule, splashModule, onboardingModule,
                cableHomeModule, mobileHomeModule, statusModule, offeringsModule, buyAddonModule, topUpModule,
                paygModule, setSubscriberNameModule, mobileServicesModule, moreModule, notificationPreferencesModule,
                mobileBillsModule, mobileBillingModule, mobileBillChargesModule, mobileUpcomingChargesModule,
                mobileBillHistoryModule, billHistoryModule, chargeDetailModule, mobilePlanModule,
                mobilePlanChangeModule, ordersAppointmentModule, orderDetailsViewModel, appointmentDetailsModule,
                diagnosticsModule, diagnosticProblemModule, diagnosticResultsModule, helpModule, helpCategoriesModule
            )
        }
        dependencyInjector = DependencyInjectorImpl(this, PreferenceUtils(this))
        ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationObserver)
        PingID.init(this, getString(R.string.oauth_app_id), pingSdkEvents)
        // The chat SDK starts with the app, as the older app's Application did (initMessaging);
        // signOutAll starts it again for the next user. Posted to the main thread, so an init
        // asked for meanwhile is not told the SDK is ready before its controller is set up.
        Handler(Looper.getMainLooper()).post {
            VMFirebaseEvdedex.init(this, object : HttpRequestParams {
                override fun onInitSucceed() {
                    Logger.log("EvdeDex -> initialised")
                }

                override fun onInitFailed(exception: java.lang.Exception?) {
                    Logger.logError(exception)
                }
            })
        }
    }

    /** The main activity's listener for the authentication SDK's events, while it is there. */
    var pingSdkListener: PingID.PingIdSdkEvents? = null

    /** The authentication SDK's events, relayed to pingSdkListener. */
    private val pingSdkEvents = object : PingID.PingIdSdkEvents {
        override fun onServicePayloadReceivedWithStatusDone() {
            pingSdkListener?.onServicePayloadReceivedWithStatusDone()
        }

        override fun onPairingOptionsRequired(availableTrustLevels: MutableList<String>?, deviceDetails: DeviceDetails?) {
            pingSdkListener?.onPairingOptionsRequired(availableTrustLevels, deviceDetails)
        }

        override fun onPairingCompleted(status: PingID.PIDActionStatus?, errorDomain: PingID.PIDErrorDomain?) {
            pingSdkListener?.onPairingCompleted(status, errorDomain)
        }

        override fun onAuthenticationCompleted(
            status: PingID.PIDActionStatus?,
            actionType: PingID.PIDActionType?,
            errorDomain: PingID.PIDErrorDomain?
        ) {
            pingSdkListener?.onAuthenticationCompleted(status, actionType, errorDomain)
            // A pushed sign-in the user answered: the result screen says approved or declined.
            if (status == PingID.PIDActionStatus.SUCCESS) {
                startActivity(
                    Intent(this@JalvaDorApp, AuthorisationResultActivity::class.java)
                        .putExtra(AuthorisationResultActivity.PARAM_SUCCESS, actionType == PingID.PIDActionType.PIDActionTypeApprove)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }

        override fun onLogsSentToServer(status: PingID.PIDActionStatus?, supportId: String?) {
            pingSdkListener?.onLogsSentToServer(status, supportId)
        }
    }

    /** Opens the default Realm; also called again after an unreadable Realm file was deleted. */
    fun initRealm() {
        Realm.init(this)
        Realm.setDefaultConfiguration(RealmConfiguration.Builder().build())
    }

    override fun reset() {
        userId = null
        accountId = null
        householdId = null
        userType = null
    }

    override fun isSignedIn(): Boolean =
        getSharedPreferences("PREFS", Context.MODE_PRIVATE).getBoolean("CABLE_IS_SIGNED_IN", false)

    /** The decoded cable sign-in of the signed-in user; cleared on cable sign-out. */
    var cableAuthData: CableLoginResponse? = null

    /** No user is signed in. */
    fun isAnonymous(): Boolean = !isSignedIn()

    /** Demo mode (sample data, no customer's own): off unless something sets it. */
    var demoMode = false

    fun isDemoMode(): Boolean = demoMode

    /**
     * True for a cable user who is not the account's administrator (user type "2", as
     * CableLoginRetriever stores it): the bills tab is then left out of the cable bar.
     */
    fun shouldRemoveBillMenu(): Boolean = userType == "2"

    /** The same non-administrator cable user: the More menu leaves out orders and appointments. */
    fun shouldHideOrdersAndAppointments(): Boolean = userType == "2"

    /**
     * The sub-user form of two-factor set-up, for the same non-administrator cable user: its caller
     * then sends the sub-user notification request (the app as primary, the new method as backup).
     */
    fun isFeatureEnabled(): Boolean = userType == "2"

    /** The same non-administrator cable user is warned before two-factor set-up starts. */
    fun shouldShowSubWarning(): Boolean = userType == "2"

    /**
     * Fetches and activates the remote configuration again after a sign-in, so the account's
     * screens read current values. The job ends once the values are active or the fetch failed.
     */
    fun refreshDataSources(): Job = CoroutineScope(Dispatchers.IO).launch {
        val done = CompletableDeferred<Unit>()
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener { done.complete(Unit) }
        done.await()
    }

    /** Feature switch (R.bool.v2_sam_enabled) the cable home's service rows read for two-factor users. */
    fun v2SamEnabled(): Boolean = resources.getBoolean(com.jalvador.android.youraccount.R.bool.v2_sam_enabled)

    /** The refresh flag of the status screen's first dashboard load: none, the cached dashboard serves while fresh. */
    fun getDashboardOptions(): Boolean = false
}
