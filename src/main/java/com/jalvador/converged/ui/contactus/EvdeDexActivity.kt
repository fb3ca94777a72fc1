/*
 * Runs a help-chat screen that looks up chat engagements for the user's account, builds campaign
 * and authentication settings, and then shows the chat conversation in a fragment. Data moves
 * through observers and callbacks: the account state arrives first, then the engagement lookup,
 * then campaign info, then a token check. The mobile path reuses any stored chat token and may
 * register for push notifications. The cable path first loads the dashboard, then makes a chat
 * token through the view model. Shared preferences hold the chat token, the Firebase token, the
 * push-enabled flag and the first-time-chat flag between steps and between launches.
 */
package com.jalvador.converged.ui.contactus

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import com.google.firebase.iid.FirebaseInstanceId
import com.evdedex.api.response.types.CloseReason
import com.evdedex.api.sdk.PermissionType
import com.evdedex.infra.CampaignInfo
import com.evdedex.infra.auth.LPAuthenticationType
import com.evdedex.messaging.LpError
import com.evdedex.messaging.TaskType
import com.jalvador.android.youraccount.R
import com.jalvador.converged.AccountType
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.cable.user.CustomerDetails
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.model.evdedex.GenerateJSONWebTokenObject
import com.jalvador.converged.model.evdedex.GenerateJSONWebTokenResponse
import com.jalvador.converged.model.mobile.balance.Balance
import com.jalvador.converged.model.state.AccountState
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.contactus.viewmodel.EvdeDexViewModelFactory
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.ServerErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.PreferenceUtils
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.evdedex.VMFirebaseEvdedex
import com.jalvador.converged.util.visible
import analytics.events.AnalyticsTracker
import app.network2.HistoryOptions
import app.network2.ResultCallback
import authentication.AuthenticationParams
import campaigns.CampaignSession
import com.dynatrace.android.agent.Dynatrace
import app.account.ProfileRecord
import conversation2.CloseEvent
import core.EvdeDexFacade
import lpcallback.EvdeDexCallbackListener
import profile.UserProfile
import app.api.headers.ApiRequestHeaders
import kotlinx.android.synthetic.main.activity_vmliveperson.*
import logging.Logger
import org.koin.android.ext.android.inject

/**
 * Hosts the EvdeDex chat. The flow runs from account state to engagements, then campaign info,
 * then a token check, and ends in the conversation view. The mobile or cable branch is fixed once
 * in onCreate by userSelectsMobileOption.
 */
class EvdeDexActivity : AppCompatActivity(), EvdeDexCallbackListener {

    /**
     * Null until manageEvdeDexEngagementResponse builds it; it is then passed to
     * EvdeDexFacade.getConversationFragment, and jwtObserver updates its token when a new one
     * arrives.
     */
    private var authParams: AuthenticationParams? = null
    /**
     * Assigned only in manageEvdeDexEngagementResponse, which runs before every path that calls
     * addConversation; onDestroy catches the exception thrown if it was never assigned.
     */
    private lateinit var conversationParams: HistoryOptions
    /**
     * Filled by getCampaignInfo for whichever branch is active and copied into
     * conversationParams.settings; it stays null if no engagement result has arrived.
     */
    private var campaignInfo: CampaignInfo? = null
    lateinit var mainViewModel: MainActivityViewModel
    private lateinit var evdeDexViewModel: VMEvdeDexViewModel
    private var userSelectsMobileOption: Boolean = false
    /**
     * Empty until the account state carries a primary user MSISDN; the mobile engagement lookup
     * receives whatever value it holds at that moment.
     */
    private var phoneNumber: String = ""
    private val preferenceUtils: IPreferenceUtils by inject()
    /**
     * Empty until a dashboard is present in the account state and a household id is stored; the
     * cable engagement lookup receives it.
     */
    private var houseId: String = ""
    /**
     * Set to true in showErrorDialog and never reset here, so each activity instance shows at most
     * one error dialog.
     */
    private var isErrorDialogShowing = false
    /**
     * Tag used to add the conversation fragment and to find it again in onTokenExpired so it can
     * be removed.
     */
    private val EVDEDEX_FRAGMENT = "EVDEDEX_FRAGMENT"
    /**
     * Both dialog listeners are assigned in onCreate before any dialog can be shown, so the
     * non-null assertions in showFirstTimeView and the bin button handler find them set.
     */
    private var listener: EvdeDexFirstTimeDialogFragment.DialogListener? = null
    private var clearHistoryListener: EvdeDexClearHistoryDialogFragment.DialogListener? = null

    /**
     * Passed to the server error dialog; a back press or a result button closes the whole
     * activity, and the other dialog callbacks do nothing.
     */
    private val dialogListener = object : MainActivity.DialogListener {
        override fun onBackPressed() {
            this@EvdeDexActivity.finish()
        }

        override fun onDialogButtonClick(action: Action) {

        }

        override fun onSecondaryLinkTapped() {

        }

        override fun onDialogButtonClick(isSuccess: Boolean, code: ErrorCode?) {
            this@EvdeDexActivity.finish()
        }

        override fun onHelpShiftButtonClick(position: Int) {

        }
    }

    /**
     * LiveData can emit more than once, and each non-null account state starts a new engagement
     * lookup with whatever phone number and household id are known at that point.
     */
    private val accountStateObserver = Observer<AccountState> { accountState: AccountState? ->
        if (accountState != null) {
            if (accountState.dashboardAndBill != null) {
                // The household id comes from preferences, not from the dashboard object, but it
                // is read only once a dashboard has loaded.
                val householdId = preferenceUtils.getString("myvm.login.HouseholdID")
                if (householdId != null) {
                    houseId = householdId
                }

            }

            if (accountState.balance != null) {
                val primaryUserBalance: Balance? = accountState.balance?.primaryUser
                if (primaryUserBalance != null) {
                    val msisdn = primaryUserBalance.msisdn
                    if (msisdn != null) {
                        phoneNumber = msisdn
                    }
                }
            }
            getEvdeDexEngagements()
        }
    }

    /**
     * Handles the token made for the cable path: on success it stores the token, may register for
     * push, and opens the chat; on error it shows a single server error dialog that finishes the
     * activity.
     */
    private val jwtObserver = Observer { generateJSONWebTokenObjectResource: Resource<GenerateJSONWebTokenObject>? ->
        when (generateJSONWebTokenObjectResource?.status) {
            Resource.Status.SUCCESS -> {
                Logger.log("EvdeDex -> " + "Observer SUCCESS")
                val jwtObject = generateJSONWebTokenObjectResource.data
                val jwtResponse: GenerateJSONWebTokenResponse? = jwtObject?.generateJSONWebTokenResponse
                val jsonWebToken = jwtResponse?.success?.token
                if (null != jsonWebToken) {
                    // This must be stored before manageEvdeDexEngagementResponse runs, because
                    // that method reads the token back from preferences rather than taking it as
                    // an argument.
                    preferenceUtils.putString("EVDEDEX_TOKEN", jsonWebToken)
                    val pushNotsEnabledChecked =
                        preferenceUtils.preferenceExists("EVDEDEX_PUSH_NOTIFICATIONS_ENABLED")
                    val pushNotsEnabled =
                        preferenceUtils.getBoolean("EVDEDEX_PUSH_NOTIFICATIONS_ENABLED")
                    val mobileRegistrationFailed =
                        preferenceUtils.getBoolean("LIVE_PERSON_MOBILE_REGISTRATION_FAILED")

                    // Push registration runs when the flag is stored as true, when it was never
                    // stored, or when mobile registration is marked failed. For example, if the
                    // flag is stored as false and the failure flag is false, registration is
                    // skipped.
                    if ((pushNotsEnabledChecked && pushNotsEnabled) || !pushNotsEnabledChecked || mobileRegistrationFailed) {
                        checkFirebaseTokenForAuthRegistration(jsonWebToken)
                    }
                    // authParams is null until manageEvdeDexEngagementResponse has run once, so
                    // on the first token this block is skipped. The params are then rebuilt from
                    // the stored token at the end of this branch.
                    if (authParams !== null) {
                        authParams?.token = jsonWebToken
                        if (!TextUtils.isEmpty(jsonWebToken)) authParams?.authenticationType =
                            LPAuthenticationType.AUTH
                    }
                    // The new token is also sent to the Firebase helper in the background under
                    // the brand id, whether or not push registration ran.
                    VMFirebaseEvdedex.updateTokenInBackground(
                        JalvaDorApp.instance.getString(
                            R.string.evdedex_brand_id
                        ), jsonWebToken
                    )
                    manageEvdeDexEngagementResponse()
                }
            }
            Resource.Status.ERROR -> {

                Logger.log("EvdeDex -> " + "Observer ERROR")
                val dialog =
                    ServerErrorDialogFragment.Factory.newInstance(generateJSONWebTokenObjectResource.errorResponse, dialogListener)
                showErrorDialog(dialog)
                AnalyticsTracker
                    .logAdditionalParams("Error_Full_Screen", Pair(AdditionalParamsKey.ErrorScreen_NoCode, AdditionalParamsValue.Error_Evdedex))
            }
            else -> {
                //Do nothing
            }
        }
    }

    /**
     * Only SUCCESS is handled; a dashboard error or loading status leaves the chat waiting, with
     * the progress bar still shown.
     */
    private val dashboardAndBillObserver = Observer { dashboardAndBillResource: Resource<DashboardAndBill>? ->
        if (dashboardAndBillResource?.status == Resource.Status.SUCCESS) {
            Logger.log("EvdeDex -> " + "Dashboard success")
            val dashboardAndBill = dashboardAndBillResource.data
            // The dashboard is saved to app state before re-checking, so checkCableEvdeDexToken
            // sees it and does not fetch it again.
            JalvaDorApp.instance.accountState.dashboardAndBill = dashboardAndBill
            checkCableEvdeDexToken(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_vmliveperson)
        backButton.setOnClickListener {
            // Both account types map to an analytics event name, so the when expression is
            // exhaustive without an else branch.
            val contextAction = when (PreferenceUtils(this).getAccountType()) {
                AccountType.MOBILE -> "Mobile_Help_Chat_Close"
                AccountType.CABLE -> "Cable_Help_Chat_Close"
            }
            AnalyticsTracker.logEvent(contextAction)
            finish()
        }
        // Clearing the chat history goes through a confirmation dialog; its primary button logs
        // analytics and calls EvdeDexFacade.clearConversationHistory.
        binButton.setOnClickListener {
            EvdeDexClearHistoryDialogFragment
                .Factory
                .newInstance(clearHistoryListener!!)
                .show(supportFragmentManager, "EvdeDexDialog")
        }

        listener = object : EvdeDexFirstTimeDialogFragment.DialogListener {
            override fun onDialogPrimaryButtonClick() {
                // The flag is written only once, so the first-time dialog is skipped on every
                // later launch; either way the conversation is added.
                if (!preferenceUtils.getBoolean("SEEN_FIRST_TIME_CHAT")) preferenceUtils.putBoolean(
                    "SEEN_FIRST_TIME_CHAT", true
                )
                addConversation()
            }

            override fun onDialogNegativeButtonClick() {
                finish()
            }
        }

        clearHistoryListener = object : EvdeDexClearHistoryDialogFragment.DialogListener {
            override fun onDialogPrimaryButtonClick() {
                val contextAction = when (PreferenceUtils(this@EvdeDexActivity).getAccountType()) {
                    AccountType.MOBILE -> "Mobile_Help_Chat_Cleared"
                    AccountType.CABLE -> "Cable_Help_Chat_Cleared"
                }
                AnalyticsTracker.logEvent(contextAction)
                val screenName = when (PreferenceUtils(this@EvdeDexActivity).getAccountType()) {
                    AccountType.MOBILE -> "Mobile_Help_ChatHistory"
                    AccountType.CABLE -> "Cable_Help_ChatHistory"
                }
                AnalyticsTracker.logScreenView(screenName, EvdeDexActivity::class.simpleName)
                EvdeDexFacade.clearConversationHistory()
            }

            override fun onDialogNegativeButtonClick() {

            }
        }

        // The main view model supplies the account type, account state, dashboard and auth token.
        // The chat view model makes the cable chat token.
        mainViewModel = AddonViewModelCreator.createViewModel(
            JalvaDorApp,
            MainViewModelFactory
        ) as MainActivityViewModel
        evdeDexViewModel = EvdeDexViewModelFactory.create(JalvaDorApp.instance.dependencyInjector) as VMEvdeDexViewModel

        // If the account type value is null or anything other than "mobile", the cable branch is
        // used.
        userSelectsMobileOption =
            (mainViewModel.accountTypeLiveData.value == "mobile")
        // The callback listener and observers are registered before fetchAccountState, so the
        // first account state emission starts the flow.
        EvdeDexFacade.setCallbackListener(this)
        evdeDexViewModel.webTokenObject.observe(this, jwtObserver)
        mainViewModel.accountState.observe(this, accountStateObserver)
        mainViewModel.fetchAccountState()
        mainViewModel.deleteEvdeDexMessages()
        //resetting the appStart value to zero
        JalvaDorApp.instance.appStart = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the settings drops the reference to campaignInfo. If the flow never reached
        // manageEvdeDexEngagementResponse, the lateinit access throws, and the error is reported
        // instead of crashing.
        try {
            conversationParams.settings = null
        } catch (ex: Exception) {
            Dynatrace.reportError("exception_name", ex)
            Logger.error(ex)
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view on every resume, named by account type.
        val contextAction = when (PreferenceUtils(this@EvdeDexActivity).getAccountType()) {
            AccountType.MOBILE -> "Mobile_Help_Chat"
            AccountType.CABLE -> "Cable_Help_Chat"
        }
        AnalyticsTracker.logScreenView(contextAction, EvdeDexActivity::class.simpleName)
    }

    /**
     * Receives the engagement lookup result from either branch. It clears the
     * mobile-registration-failed flag, builds the campaign info for the branch, and then hands
     * over to that branch's token check.
     */
    private fun getCampaignInfo(evdeDexEngagementMonitoringResult: CampaignSession) {
        preferenceUtils.putBoolean("LIVE_PERSON_MOBILE_REGISTRATION_FAILED", false)
        if (userSelectsMobileOption) {
            campaignInfo = VMFirebaseEvdedex.getMobileCampaignInfo(
                evdeDexEngagementMonitoringResult,
                preferenceUtils
            )
            checkMobileEvdeDexToken()
        } else {
            campaignInfo = VMFirebaseEvdedex.getCableCampaignInfo(
                evdeDexEngagementMonitoringResult,
                preferenceUtils
            )
            checkCableEvdeDexToken()
        }
    }

    private fun getEvdeDexEngagements() {
        // The screen name comes from the extra that buildIntent sets; without it an empty string
        // is sent.
        val sourceScreenName = intent.getStringExtra(LIVE_PERSON_SOURCE_SCREEN_NAME) ?: ""
        if (userSelectsMobileOption) {
            // Mobile lookups are keyed by phone number and device id, and cable lookups by
            // household id. Both feed their result back into getCampaignInfo.
            VMFirebaseEvdedex.getMobileEvdeDexEngagements(
                evdeDexScreen.context,
                phoneNumber,
                sourceScreenName,
                mainViewModel.getDeviceId()
            ) { result ->
                getCampaignInfo(result)
            }
        } else {
            VMFirebaseEvdedex.getCableEvdeDexEngagements(
                evdeDexScreen.context,
                houseId,
                sourceScreenName
            ) { result ->
                getCampaignInfo(result)
            }
        }
    }

    /**
     * Returns an intent to open the EvdeDexActivity
     */
    companion object {
        const val LIVE_PERSON_SOURCE_SCREEN_NAME = "LIVE_PERSON_SOURCE_SCREEN_NAME"

        /**
         * Callers should start the activity with this intent so the source screen name reaches the
         * engagement lookup.
         */
        fun buildIntent(context: Context, screenName: String): Intent {
            val intent = Intent(context, EvdeDexActivity::class.java)
            intent.putExtra(LIVE_PERSON_SOURCE_SCREEN_NAME, screenName)
            return intent
        }
    }

    private fun addConversation() {
        Logger.log("EvdeDex -> addConversation()")
        // The app-wide restart flag is set before the fragment is requested, so it is set even
        // when the method returns early.
        JalvaDorApp.instance.pendingRestart = true

        // No fragment is added if the facade returns null or the holder view has no context, and
        // the view holder keeps its earlier visibility.
        val conversationFragment = EvdeDexFacade.getConversationFragment(authParams, conversationParams)
        if (conversationFragment == null || evdedex_view_holder.context == null) {
            return
        }

        //adding conversation view
        evdedex_view_holder.visibility = View.VISIBLE
        // The fragment is added under EVDEDEX_FRAGMENT, and onTokenExpired removes it by that tag.
        supportFragmentManager.commit {
            add(evdedex_view_holder.id, conversationFragment, EVDEDEX_FRAGMENT)
        }
    }

    /**
     * Uses the cached Firebase token when one is stored. Otherwise it fetches the instance id
     * asynchronously, caches it, and registers; a failed task or a null token leaves push
     * unregistered and stores nothing.
     */
    private fun checkFirebaseTokenForUnAuthRegistration() {
        if (preferenceUtils.preferenceExists("FIREBASE_TOKEN")) {
            unAuthRegistration(preferenceUtils.getString("FIREBASE_TOKEN")!!)
        } else FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val token = task.result?.token
                if (token != null) {
                    preferenceUtils.putString("FIREBASE_TOKEN", token)
                    unAuthRegistration(preferenceUtils.getString("FIREBASE_TOKEN")!!)
                }
            }
        }
    }

    /**
     * Same token lookup as the unauthenticated version, except that registration also carries the
     * chat token.
     */
    private fun checkFirebaseTokenForAuthRegistration(jsonWebToken: String) {
        Logger.log("EvdeDex -> checkFirebaseTokenForAuthRegistration()")
        if (preferenceUtils.preferenceExists("FIREBASE_TOKEN")) {
            authRegistration(jsonWebToken, preferenceUtils.getString("FIREBASE_TOKEN")!!)
        } else FirebaseInstanceId
            .getInstance()
            .instanceId.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val token = task.result?.token
                    if (token != null) {
                        preferenceUtils.putString("FIREBASE_TOKEN", token)
                        authRegistration(jsonWebToken, preferenceUtils.getString("FIREBASE_TOKEN")!!)
                    }
                }
            }
    }

    /**
     * Either outcome stores the push-enabled key, so checkMobileEvdeDexToken will not try
     * registration again on later launches.
     */
    private fun unAuthRegistration(fireBaseToken: String) {
        VMFirebaseEvdedex.initializeUnAuthorisedLPPusher(
            getString(R.string.evdedex_brand_id),
            fireBaseToken, object : ResultCallback<Void, Exception> {

                // Storing the result creates the preference key, which later stops
                // checkMobileEvdeDexToken from registering again.
                override fun onSuccess(result: Void?) {
                    preferenceUtils.putBoolean(
                        "EVDEDEX_PUSH_NOTIFICATIONS_ENABLED", true
                    )
                }

                override fun onError(exception: Exception?) {
                    preferenceUtils.putBoolean(
                        "EVDEDEX_PUSH_NOTIFICATIONS_ENABLED", false
                    )
                }
            })
    }

    /**
     * A failed authenticated registration stores false, which makes jwtObserver retry registration
     * only while the mobile-registration-failed flag is true.
     */
    private fun authRegistration(jsonWebToken: String, fireBaseToken: String) {
        Logger.log("EvdeDex -> authRegistration")
        VMFirebaseEvdedex.initializeAuthorisedLPPusher(
            getString(R.string.evdedex_brand_id),
            fireBaseToken, jsonWebToken, object : ResultCallback<Void, Exception> {

                override fun onSuccess(result: Void?) {
                    preferenceUtils.putBoolean(
                        "EVDEDEX_PUSH_NOTIFICATIONS_ENABLED", true
                    )
                }

                override fun onError(exception: Exception?) {
                    Logger.log("EvdeDex -> initializeAuthorisedLPPusher.onError")
                    preferenceUtils.putBoolean("EVDEDEX_PUSH_NOTIFICATIONS_ENABLED", false)
                    exception?.let {
                        AnalyticsTracker.logException(it)
                    }
                }
            })
    }

    /** Checks if a Cable Live Person token exists and generates one if missing */
    private fun checkCableEvdeDexToken(refresh: Boolean = false) {
        // When the live_person_auth boolean resource is false, this method does nothing at all, so
        // the cable flow stops before the chat opens.
        if (resources.getBoolean(R.bool.live_person_auth)) {
            val dashboardAndBill = JalvaDorApp.instance.accountState.dashboardAndBill
            // Cable order on a first launch: no dashboard, so fetch it; its observer saves it and
            // calls back with refresh true. With no stored token, a token is requested, and
            // jwtObserver then opens the chat. Once a token is stored, the chat opens directly.
            if (dashboardAndBill?.dashboard == null) {
                mainViewModel.dashboardAndBillData.observe(this, dashboardAndBillObserver)
                mainViewModel.getDashboard(
                    ApiRequestHeaders.getServiceEndpoints(this),
                    mainViewModel.getToken(), refresh
                )
            } else if (!preferenceUtils.preferenceExists("EVDEDEX_TOKEN")) {
                val context = evdeDexScreen.context
                evdeDexViewModel.generateEvdeDexToken(
                    ApiRequestHeaders.getServiceEndpoints(context),
                    refresh
                )
            } else manageEvdeDexEngagementResponse()
        }
    }

    private fun manageEvdeDexEngagementResponse() {
        Logger.log("EvdeDex -> manageEvdeDexEngagementResponse()")
        val token = preferenceUtils.getString("EVDEDEX_TOKEN")
        // Authenticated mode needs three things: the resource flag, a non-blank stored chat token,
        // and a non-null app login token from the main view model. Any missing one gives
        // unauthenticated params with no token.
        if (resources.getBoolean(R.bool.live_person_auth)
            && !token.isNullOrBlank() && mainViewModel.getToken() != null
        ) {
            authParams = AuthenticationParams(LPAuthenticationType.AUTH)
            authParams?.token = token
            authParams?.addCertificatePin("")
        } else {
            authParams = AuthenticationParams(LPAuthenticationType.UN_AUTH)
        }

        conversationParams = HistoryOptions()
        // Conversation history is turned off, and the campaign info from getCampaignInfo becomes
        // the settings, which may be null.
        conversationParams.setEnabled(false)
        conversationParams.settings = this.campaignInfo

        val customerDetails: CustomerDetails? =
            JalvaDorApp.instance.accountState.dashboardAndBill?.dashboard?.dashboardResponse?.success?.customerDetails

        // Only first name and surname go into the chat profile; the other three profile fields are
        // null. Without customer details no profile is set.
        customerDetails?.let {
            val profileBuilder = UserProfile.Builder()
            profileBuilder.firstName = it.firstname
            profileBuilder.lastName = it.surname
            val userDetails = UserProfile(profileBuilder.firstName, profileBuilder.lastName, null, null, null)
            EvdeDexFacade.setUserProfile(userDetails)
        }
        evdedex_view_holder.visibility = View.VISIBLE
        // First-time users see the intro dialog, whose primary button adds the conversation.
        // Returning users get the conversation at once, and the progress bar is hidden either way.
        if (preferenceUtils.getBoolean("SEEN_FIRST_TIME_CHAT")) addConversation()
        else showFirstTimeView()
        progressBar.gone()
    }

    private fun showFirstTimeView() {
        EvdeDexFirstTimeDialogFragment
            .Factory
            .newInstance(listener!!)
            .show(supportFragmentManager, "EvdeDexDialog")
    }

    /** Registers EvdeDex push notifications with the stored Mobile Live Person token, if any */
    private fun checkMobileEvdeDexToken() {
        // Registration is attempted only while the push-enabled key has never been stored. It runs
        // asynchronously, and the chat opens right away without waiting for it.
        if (!preferenceUtils.preferenceExists("EVDEDEX_PUSH_NOTIFICATIONS_ENABLED")) {
            val token = preferenceUtils.getString("EVDEDEX_TOKEN")
            if (token.isNullOrEmpty()) checkFirebaseTokenForUnAuthRegistration()
            else checkFirebaseTokenForAuthRegistration(token)
        }
        manageEvdeDexEngagementResponse()
    }


    /**
     * After a conversation is resolved, the bin button is shown so the user can clear the history.
     */
    override fun onConversationResolved() {
        Logger.log("EvdeDex -> onConversationResolved")
        binButton.visible()
    }

    /**
     * These agent, connection, CSAT, offline-hours, urgency and permission callbacks are required
     * by the listener interface and have no effect here beyond logging in some of them.
     */
    override fun onAgentDetailsChanged(agentDetails: ProfileRecord?) {
    }

    override fun onAgentTyping(isTyping: Boolean) {
    }

    override fun onAgentAvatarTapped(agentDetails: ProfileRecord?) {
    }

    override fun onConnectionChanged(connected: Boolean) {
    }

    override fun onConversationFragmentClosed() {
        Logger.log("EvdeDex -> onConversationFragmentClosed")
    }

    override fun onStructuredContentLinkClicked(structuredContentEvent: String?) {
    }

    override fun onError(taskType: TaskType?, message: String?) {
        Logger.warning("EvdeDex -> onError -> %s", message)
    }

    override fun onError(errorType: LpError?, errorMsg: String?) {
        // LpError subclasses Enum
        Logger.warning("EvdeDex -> onError -> Type: %s - Message: %s", errorType?.name, errorMsg)
    }

    override fun onCsatLaunched() {
    }

    override fun onCsatSubmitted(parsedEngagementAttributes: String?) {
    }

    override fun onCsatDismissed() {
    }

    override fun onCsatSkipped() {
    }

    /**
     * Opening and closing events are sent to analytics with the close message, only when the event
     * object is non-null.
     */
    override fun onConversationStarted(conversationData: CloseEvent?) {
        Logger.log("EvdeDex -> onConversationStarted -> %s", conversationData.toString())
        if (conversationData != null) {
            AnalyticsTracker.logConversationEvent("live_person_open", conversationData.closeMessage)
        }
    }

    override fun onConversationStarted() {
        Logger.log("EvdeDex -> onConversationStarted")
    }

    override fun onConversationResolved(conversationData: CloseEvent?) {
        Logger.log("EvdeDex -> onConversationResolved -> %s", conversationData.toString())
        if (conversationData != null) {
            AnalyticsTracker.logConversationEvent("live_person_close", conversationData.closeMessage)
        }
    }

    override fun onOfflineHoursChanges(isOfflineHoursOn: Boolean) {
    }

    override fun onConversationMarkedAsUrgent() {
    }

    override fun onConversationMarkedAsNormal() {
    }

    override fun onConversationResolved(closeReason: CloseReason?) {
        Logger.log("EvdeDex -> onConversationResolved -> %s", closeReason.toString())
    }

    /**
     * Cancels pending view model work, drops the stored token so the cable check makes a new one,
     * and removes the live conversation fragment. It then restarts the cable check with refresh
     * true, on either branch.
     */
    override fun onTokenExpired() {
        Logger.log("EvdeDex -> token expired")
        evdeDexViewModel.cancel()
        preferenceUtils.remove("EVDEDEX_TOKEN")
        val liveFragment = supportFragmentManager.findFragmentByTag(EVDEDEX_FRAGMENT)
        if (liveFragment != null) {
            Logger.log("EvdeDex -> removing fragment")
            supportFragmentManager.commit { remove(liveFragment) }
        }

        checkCableEvdeDexToken(true)
    }

    override fun onUnauthenticatedUserExpired() {
        Logger.log("EvdeDex -> unauthenticated user expired")
    }

    override fun onUserDeniedPermission(permissionType: PermissionType?, isNotTrusted: Boolean) {
        Logger.log("EvdeDex -> user denied permission")
    }

    override fun onUserActionOnPreventedPermission(permissionType: PermissionType?) {
    }

    override fun onCsatSubmitted(parsedEngagementAttributes: String?, rating: Int) {
    }

    /**
     * A second error while a dialog is already flagged is ignored, so repeated token errors cannot
     * stack dialogs.
     */
    private fun showErrorDialog(dialog: DialogFragment) {
        if (!isErrorDialogShowing) {
            isErrorDialogShowing = true
            dialog.show(supportFragmentManager, "ErrorDialog")
        }
    }
}
