/*
 * Drives a chat screen. Once account state arrives, it requests engagements for the mobile or
 * cable path and turns the response into campaign info. It then makes sure a chat token and push
 * registration exist as configured, builds the conversation fragment from EvdeDexFacade, and adds
 * it to a holder layout, either after a short delay or from a first-time dialog. Asynchronous
 * steps share state through fields: userSelectsMobileOption, phoneNumber, houseId, campaignInfo
 * and conversationFragment. Preferences keep the chat token, the Firebase token and the
 * push-registration outcome between runs. Observers are attached before the account fetch, and the
 * dialog listeners are assigned in onViewCreated, which runs before onActivityCreated starts that
 * fetch.
 */
package com.jalvador.converged.ui.contactus

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.dynatrace.android.agent.Dynatrace
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.evdedex.api.response.types.CloseReason
import com.evdedex.api.sdk.PermissionType
import com.evdedex.infra.CampaignInfo
import com.evdedex.infra.auth.LPAuthenticationType
import com.evdedex.messaging.LpError
import com.evdedex.messaging.TaskType
import com.jalvador.android.youraccount.R
import com.jalvador.converged.AccountType
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.model.evdedex.GenerateJSONWebTokenObject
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
import com.jalvador.converged.util.visible
import com.jalvador.converged.util.evdedex.VMFirebaseEvdedex
import org.koin.android.ext.android.inject
import app.api.headers.ApiRequestHeaders
import app.account.ProfileRecord
import app.network2.HistoryOptions
import app.network2.ResultCallback
import authentication.AuthenticationParams
import analytics.events.AnalyticsTracker
import conversation2.CloseEvent
import core.EvdeDexFacade
import logging.Logger
import campaigns.CampaignSession
import profile.UserProfile
import lpcallback.EvdeDexCallbackListener

/**
 * Hosts the EvdeDex conversation. The flow is: account state arrives, then engagements are
 * fetched for the mobile or cable account, then the campaign info and LP token are resolved, and
 * then the conversation fragment is built and added to evdedex_view_holder.
 */
class VMEvdedexFragment : Fragment() {

    /**
     * Resolved lazily through Koin on first access. Every token, flag and ID key in this class is
     * read and written through it.
     */
    private val preferenceUtils: IPreferenceUtils by inject()
    /**
     * Assigned in onActivityCreated. It is then read by the account observer, by
     * manageEvdeDexEngagementResponse through getToken, and by the back button through
     * isCableSignedIn.
     */
    lateinit var mainViewModel: MainActivityViewModel
    private lateinit var evdeDexViewModel: VMEvdeDexViewModel
    /**
     * False by default and copied from the activity intent extra in onActivityCreated. It picks
     * the mobile or cable branch in both getEvdeDexEngagements and getCampaignInfo.
     */
    private var userSelectsMobileOption = false

    /**
     * Replaced with a fresh instance on every manageEvdeDexEngagementResponse call, carrying the
     * current campaignInfo as its settings.
     */
    private lateinit var conversationParams: HistoryOptions
    /**
     * Set to true by the first error dialog and never reset in this class, so one fragment
     * instance shows at most one error dialog.
     */
    private var isErrorDialogShowing = false
    private lateinit var phoneNumber: String
    /**
     * Stays empty unless account state with dashboardAndBill arrives while myvm.login.HouseholdID
     * is stored. The cable request then sends whatever value is here.
     */
    private var houseId = ""

    /**
     * Null until manageEvdeDexEngagementResponse builds it. addConversation does nothing while it
     * is null.
     */
    private var conversationFragment: Fragment? = null

    /**
     * Both dialog listeners are assigned in onViewCreated. showFirstTimeView and
     * showClearHistoryDialog dereference them with !!, so those methods require onViewCreated to
     * have run.
     */
    private var listener: EvdeDexFirstTimeDialogFragment.DialogListener? = null
    private var clearHistoryListener: EvdeDexClearHistoryDialogFragment.DialogListener? = null

    /**
     * Comes from the mobile or cable helper in getCampaignInfo and is passed on as
     * conversationParams.settings.
     */
    private var campaignInfo: CampaignInfo? = null

    /**
     * Callers are the delayed post in manageEvdeDexEngagementResponse and the first-time dialog's
     * primary button. It sets the app-wide pendingRestart flag even when no conversation fragment
     * exists yet.
     */
    private fun addConversation() {
        JalvaDorApp.instance.pendingRestart = true
        conversationFragment?.let {
            // requireView throws IllegalStateException once the view is gone, which is why the
            // delayed caller checks view before calling in.
            if (requireView().findViewById<RelativeLayout>(R.id.evdedex_view_holder).context != null) {
                requireView().findViewById<RelativeLayout>(R.id.evdedex_view_holder).visibility =
                    View.VISIBLE
                // Flushes child transactions that are already queued, so this add is applied after
                // them.
                childFragmentManager.executePendingTransactions()
                childFragmentManager.commit {
                    add(
                        requireView().findViewById<RelativeLayout>(R.id.evdedex_view_holder).id,
                        it
                    )
                }
            }
        }
    }

    /**
     * Passed to ServerErrorDialogFragment when token generation fails. The coded button and back
     * press both navigate up and leave this screen. The other callbacks do nothing.
     */
    private val dialogListener = object : MainActivity.DialogListener {
        override fun onDialogButtonClick(action: Action) {

        }

        override fun onDialogButtonClick(flag: Boolean, code: ErrorCode?) {
            findNavController().navigateUp()
        }

        override fun onBackPressed() {
            findNavController().navigateUp()
        }

        override fun onSecondaryLinkTapped() {
        }

        override fun onHelpShiftButtonClick(multipleFaqs: Int) {
        }
    }


    /**
     * Runs on every account-state emission. The mobile request uses msisdn and deviceId, and the
     * cable request uses houseId. Both completion lambdas hand the response to getCampaignInfo.
     */
    private fun getEvdeDexEngagements(deviceId: String) {

        if (userSelectsMobileOption) {
            // Reads the lateinit phoneNumber, so the mobile path waits until
            // accountStateObserver has stored an msisdn.
            if (!::phoneNumber.isInitialized) return
            VMFirebaseEvdedex.getMobileEvdeDexEngagements(
                context = requireView().findViewById<ConstraintLayout>(R.id.liverPersonFragmentScreen).context,
                msisdn = phoneNumber, screenName = "",
                deviceId = deviceId, f = {
                    getCampaignInfo(it)
                })
        } else {
            // No device ID or msisdn is needed on this path, so it never waits for a value. It
            // proceeds even with an empty houseId.
            VMFirebaseEvdedex.getCableEvdeDexEngagements(
                context = requireView().findViewById<ConstraintLayout>(R.id.liverPersonFragmentScreen).context,
                houseHoldId = houseId, screenName = "", f = {
                    getCampaignInfo(it)
                }
            )
        }

    }


    /**
     * Writes false under LIVE_PERSON_MOBILE_REGISTRATION_FAILED on every call. That key is the
     * failure flag webTokenObject reads when deciding whether to register push again. It then
     * stores the campaign info and checks the token for the chosen path.
     */
    private fun getCampaignInfo(engagementsResponse: CampaignSession) {
        val authRegistrationIsFailed = false

        preferenceUtils.putBoolean(
            "LIVE_PERSON_MOBILE_REGISTRATION_FAILED",
            authRegistrationIsFailed
        )
        if (userSelectsMobileOption) {
            campaignInfo =
                VMFirebaseEvdedex.getMobileCampaignInfo(engagementsResponse, preferenceUtils)
            checkMobileEvdeDexToken()
        } else {
            campaignInfo =
                VMFirebaseEvdedex.getCableCampaignInfo(engagementsResponse, preferenceUtils)
            checkCableEvdeDexToken()
        }
    }


    /**
     * This cable path is the only place in this class that calls generateEvdeDexToken. The mobile
     * path builds the conversation with whatever token is already saved.
     */
    private fun checkCableEvdeDexToken() {
        // When the live_person_auth resource flag is false, no token is requested and the
        // conversation is built right away, which makes it unauthenticated in
        // manageEvdeDexEngagementResponse.
        if (resources.getBoolean(R.bool.live_person_auth)) {
            //check if LP token is already saved
            if (!preferenceUtils.preferenceExists("EVDEDEX_TOKEN")) {
                // The result arrives in webTokenObject, which saves the token and then calls
                // manageEvdeDexEngagementResponse.
                evdeDexViewModel.generateEvdeDexToken(
                    ApiRequestHeaders.getServiceEndpoints(
                        requireView().findViewById<ConstraintLayout>(
                            R.id.liverPersonFragmentScreen
                        ).context
                    ),
                    false
                )
            } else {
                manageEvdeDexEngagementResponse()
            }
        } else {
            manageEvdeDexEngagementResponse()
        }
    }


    /**
     * Push registration is attempted only while EVDEDEX_PUSH_NOTIFICATIONS_ENABLED has never
     * been written. Success writes true and failure writes false, so either result stops further
     * attempts from this method.
     */
    private fun checkMobileEvdeDexToken() {

        // This tests only whether the key exists. A stored false still counts as present, so a
        // failed earlier registration also skips this block.
        val notificationsEnabled =
            preferenceUtils.preferenceExists("EVDEDEX_PUSH_NOTIFICATIONS_ENABLED")

        if (!notificationsEnabled) {

            // checks if LP token is already saved
            val evdeDexToken = preferenceUtils.getString("EVDEDEX_TOKEN")

            when {
                // A missing or empty saved token leads to unauthenticated registration. Any other
                // value registers with that JWT.
                evdeDexToken.isNullOrEmpty() -> checkFirebaseTokenForUnAuthRegistration()
                else -> checkFirebaseTokenForAuthRegistration(evdeDexToken)
            }
        }
        // Runs whether or not registration was attempted, and does not wait for it. Registration
        // results arrive later in callbacks.
        manageEvdeDexEngagementResponse()
    }


    /**
     * Called from checkMobileEvdeDexToken and from webTokenObject. It uses the cached Firebase
     * token when the key exists. Otherwise it asks FirebaseInstanceId and continues in the Task
     * overload when the task completes.
     */
    private fun checkFirebaseTokenForAuthRegistration(evdeDexToken: String) {

        when {
            preferenceUtils.preferenceExists("FIREBASE_TOKEN") -> {
                val firebaseToken =
                    preferenceUtils.getString("FIREBASE_TOKEN")!!
                authRegistration(evdeDexToken, firebaseToken)
            }
            else -> FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
                authRegistration(evdeDexToken, task)
            }
        }
    }


    /**
     * Continues only when the task succeeded with a non-null result and token. The token is
     * cached, read back and passed to the string overload. On any failure nothing is written, so
     * EVDEDEX_PUSH_NOTIFICATIONS_ENABLED stays unset and a later call tries again.
     */
    private fun authRegistration(
        evdeDexToken: String, task: Task<*>
    ) {
        if (task.isSuccessful && task.result != null) {
            // The task comes from FirebaseInstanceId.instanceId, so its result is an
            // InstanceIdResult.
            val instanceIdResult = task.result as InstanceIdResult?
            val refreshedFirebaseToken = instanceIdResult?.token
            refreshedFirebaseToken?.let {
                preferenceUtils.putString("FIREBASE_TOKEN", it)
                val firebaseToken = preferenceUtils.getString("FIREBASE_TOKEN")!!
                authRegistration(evdeDexToken, firebaseToken)
            }
        }
    }


    /**
     * Reads the brand ID from resources and hands the Firebase token and JWT to the authorised
     * pusher. The callback's outcome is stored under the key that checkMobileEvdeDexToken and
     * webTokenObject read.
     */
    private fun authRegistration(evdeDexToken: String, firebaseToken: String) {
        val lpBundleId = JalvaDorApp.instance.getString(R.string.evdedex_brand_id)

        VMFirebaseEvdedex.initializeAuthorisedLPPusher(lpBundleId,
            firebaseToken,
            evdeDexToken,
            object : ResultCallback<Void, Exception> {
                override fun onSuccess(result: Void?) {
                    preferenceUtils.putBoolean(
                        "EVDEDEX_PUSH_NOTIFICATIONS_ENABLED",
                        true
                    )
                }

                override fun onError(exception: Exception?) {
                    preferenceUtils.putBoolean(
                        "EVDEDEX_PUSH_NOTIFICATIONS_ENABLED",
                        false
                    )
                }
            })
    }


    /**
     * The unauthenticated counterpart of checkFirebaseTokenForAuthRegistration, using the same
     * cache-or-fetch logic without a JWT. A failed or empty Firebase task writes no flag.
     */
    private fun checkFirebaseTokenForUnAuthRegistration() {

        when {
            preferenceUtils.preferenceExists("FIREBASE_TOKEN") -> {
                val firebaseToken =
                    preferenceUtils.getString("FIREBASE_TOKEN")!!
                unAuthRegistration(firebaseToken)
            }
            else -> FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener {
                if (it.isSuccessful && it.result != null) {
                    val instanceIdResult = it.result
                    val refreshedFirebaseToken = instanceIdResult?.token
                    refreshedFirebaseToken?.let { token ->
                        preferenceUtils.putString("FIREBASE_TOKEN", token)
                        val firebaseToken = preferenceUtils.getString("FIREBASE_TOKEN")!!
                        unAuthRegistration(firebaseToken)
                    }
                }
            }
        }
    }

    /**
     * Writes the same outcome key as the authorised path. A later JWT in webTokenObject therefore
     * sees the key as set and decides from its stored value.
     */
    private fun unAuthRegistration(firebaseToken: String) {
        val lpBundleId = JalvaDorApp.instance.getString(R.string.evdedex_brand_id)

        VMFirebaseEvdedex.initializeUnAuthorisedLPPusher(
            lpBundleId,
            firebaseToken,
            object : ResultCallback<Void, Exception> {
                override fun onSuccess(result: Void?) {
                    preferenceUtils.putBoolean(
                        "EVDEDEX_PUSH_NOTIFICATIONS_ENABLED",
                        true
                    )
                }

                override fun onError(exception: Exception?) {
                    preferenceUtils.putBoolean(
                        "EVDEDEX_PUSH_NOTIFICATIONS_ENABLED",
                        false
                    )
                }
            })
    }


    /**
     * Called by both token checks and by webTokenObject. Each call builds new params and a new
     * conversation fragment, registers the callback listener, and then either schedules the add or
     * shows the first-time dialog.
     */
    private fun manageEvdeDexEngagementResponse() {
        var authParams: AuthenticationParams

        val evdeDexJWT = preferenceUtils.getString("EVDEDEX_TOKEN")


        // AUTH needs all three conditions: the resource flag, a non-blank saved JWT and a non-null
        // main-model token. For example, with the flag true and a JWT saved but getToken()
        // returning null, UN_AUTH is used.
        if (resources.getBoolean(R.bool.live_person_auth) && !evdeDexJWT.isNullOrBlank() && mainViewModel.getToken() != null) {
            authParams = AuthenticationParams(LPAuthenticationType.AUTH)
            authParams.token = evdeDexJWT // use jwt here
        } else {
            authParams = AuthenticationParams(LPAuthenticationType.UN_AUTH)
        }

        conversationParams = HistoryOptions()
        conversationParams.setEnabled(false)
        conversationParams.settings = campaignInfo
        conversationFragment = EvdeDexFacade.getConversationFragment(
            authParams, conversationParams
        )

        val dashboardRes =
            JalvaDorApp.instance.accountState.dashboardAndBill?.dashboard?.dashboardResponse
        // A profile is set only when the dashboard response carries customer details. The builder
        // just holds the names, and the constructed profile passes null for its other three
        // fields.
        dashboardRes?.success?.customerDetails?.let { customerDetails ->
            val userProfile = UserProfile.Builder()
            userProfile.firstName = customerDetails.firstname
            userProfile.lastName = customerDetails.surname
            EvdeDexFacade.setUserProfile(
                UserProfile(
                    userProfile.firstName, userProfile.lastName, null, null, null
                )
            )
        }
        requireView().findViewById<RelativeLayout>(R.id.evdedex_view_holder).visibility =
            View.VISIBLE


        // The listener is registered before the conversation fragment is added, in either branch
        // below.
        setEvdeDexCallback()

        // Once SEEN_FIRST_TIME_CHAT is true, the conversation is added after 300 ms. Otherwise the
        // first-time dialog decides: its primary button sets the flag and adds the conversation,
        // and its negative button finishes the activity.
        if (preferenceUtils.getBoolean("SEEN_FIRST_TIME_CHAT")) {
            // Handler() binds to the calling thread's looper. The view check skips addConversation
            // if the view was destroyed during the delay, since that method calls requireView.
            Handler().postDelayed({
                if (view != null) addConversation()
            }, 300L)
        } else {
            showFirstTimeView()
        }
        // The progress bar is hidden immediately in both branches, before the delayed add or the
        // dialog answer.
        val progressBar = requireView().findViewById<View>(R.id.progressBar)
        progressBar.gone()

    }

    /**
     * Most callbacks only log, and many are empty. The exception is the no-argument
     * onConversationResolved, which also shows the clear-history button.
     */
    private fun setEvdeDexCallback() {
        EvdeDexFacade.setCallbackListener(object : EvdeDexCallbackListener {

            override fun onError(type: TaskType?, reason: String?) {

                Logger.e("EvdeDex -> onError -> %s", reason)
            }

            override fun onConversationFragmentClosed() {

                Logger.i("EvdeDex -> onConversationFragmentClosed")
            }

            override fun onConversationStarted(brandId: CloseEvent?) {

                Logger.i("EvdeDex -> onConversationStarted -> %s", brandId.toString())
            }

            override fun onConversationResolved(fileContent: CloseEvent?) {

                Logger.i("EvdeDex -> onConversationResolved -> %s", fileContent.toString())
            }

            override fun onTokenExpired() {

                Logger.i("EvdeDex -> token expired")
            }

            override fun onUnauthenticatedUserExpired() {

                Logger.i("EvdeDex -> unauthenticated user expired")

            }

            override fun onUserDeniedPermission(type: PermissionType?, unlimitedRequests: Boolean) {

                Logger.i("EvdeDex -> user denied permission")

            }

            override fun onConversationStarted() {

                Logger.i("EvdeDex -> onConversationStarted")

            }

            override fun onConversationResolved() {

                Logger.i("EvdeDex -> onConversationResolved")

                // Shows the clear-history button once a conversation is resolved. requireView
                // requires the fragment's view to still exist when this callback arrives.
                requireView().findViewById<View>(R.id.binButton).visible()
            }

            override fun onError(type: LpError?, error: String?) {

                Logger.e("EvdeDex -> onError -> Type: %s - Message: %s", type?.name, error)

            }

            override fun onConversationResolved(reason: CloseReason?) {
                Logger.i("EvdeDex -> onConversationResolved -> %s", reason.toString())
            }

            override fun onAgentAvatarTapped(agent: ProfileRecord?) {

            }

            override fun onConnectionChanged(connected: Boolean) {

            }

            override fun onAgentTyping(isTyping: Boolean) {

            }

            override fun onAgentDetailsChanged(profileRecord: ProfileRecord?) {

            }

            override fun onStructuredContentLinkClicked(url: String?) {

            }

            override fun onCsatLaunched() {

            }

            override fun onCsatDismissed() {

            }

            override fun onCsatSubmitted(surveyInstanceId: String?, rating: Int) {

            }

            override fun onCsatSubmitted(ratings: String?) {

            }

            override fun onCsatSkipped() {

            }

            override fun onUserActionOnPreventedPermission(type: PermissionType?) {

            }

            override fun onOfflineHoursChanges(inOfflineHours: Boolean) {

            }

            override fun onConversationMarkedAsUrgent() {

            }

            override fun onConversationMarkedAsNormal() {

            }
        })
    }


    /**
     * Uses the activity's fragment manager. If there is no activity, nothing is shown, but the
     * flag is still set to true.
     */
    private fun showErrorDialog(loginErrorDialogFragment: DialogFragment) {
        if (!isErrorDialogShowing) {
            isErrorDialogShowing = true
            activity?.supportFragmentManager?.let {
                loginErrorDialogFragment.show(it, "ErrorDialog")
            }
        }
    }

    /**
     * Shown on the manager this fragment belongs to. When that manager is null, no dialog appears
     * and no conversation is added.
     */
    private fun showFirstTimeView() {
        val fragment = EvdeDexFirstTimeDialogFragment.Factory.newInstance(listener!!)
        fragmentManager?.let {
            fragment.show(it, "EvdeDexDialog")
        }
    }

    /**
     * Uses the same EvdeDexDialog tag as the first-time dialog. Its primary button clears the
     * conversation history through the facade.
     */
    private fun showClearHistoryDialog() {
        val fragment = EvdeDexClearHistoryDialogFragment.Factory.newInstance(clearHistoryListener!!)
        fragmentManager?.let {
            fragment.show(it, "EvdeDexDialog")
        }
    }

    /**
     * Reads the mobile flag from the intent, creates both view models, and observes them with
     * viewLifecycleOwner so updates stop when the view is destroyed. The observers are attached
     * before fetchAccountState so its result reaches accountStateObserver.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.let {
            userSelectsMobileOption =
                it.intent.getBooleanExtra("userSelectsMobileOption", false)
        }

        mainViewModel = AddonViewModelCreator.createViewModel(JalvaDorApp,
            MainViewModelFactory) as MainActivityViewModel

        evdeDexViewModel = EvdeDexViewModelFactory.create(JalvaDorApp.instance.dependencyInjector) as VMEvdeDexViewModel

        // Receives emissions after generateEvdeDexToken, which this class calls only from
        // checkCableEvdeDexToken.
        evdeDexViewModel.webTokenObject.observe(viewLifecycleOwner, webTokenObject)

        mainViewModel.accountState.observe(viewLifecycleOwner, accountStateObserver)

        mainViewModel.fetchAccountState()

        mainViewModel.deleteEvdeDexMessages()

        if (activity is MainActivity)
            (activity as MainActivity).hideNavigationBar()
    }

    /**
     * Each field is overwritten only when a new value is present; otherwise the previous value is
     * kept. Engagements are then requested on every emission. For example, on the mobile path an
     * emission without an msisdn returns early, and a later one that carries it proceeds.
     */
    private val accountStateObserver: Observer<AccountState> = Observer {
        it?.let {
            if (it.dashboardAndBill != null) {
                val houseID = preferenceUtils.getString("myvm.login.HouseholdID")
                if (houseID != null) {
                    houseId = houseID
                }
            }

            val msisdn = it.balance?.primaryUser?.msisdn

            if (msisdn != null) {
                phoneNumber = msisdn
            }

            getEvdeDexEngagements(mainViewModel.getDeviceId())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_vmliveperson, container, false)
    }

    /**
     * conversationParams is lateinit and is assigned only in manageEvdeDexEngagementResponse.
     * If the fragment is destroyed before that runs, reading it throws
     * UninitializedPropertyAccessException, which is caught and reported here.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            conversationParams.settings = null
        } catch (ex: Exception) {
            Dynatrace.reportError("exception_name", ex)
            Logger.error(ex)
        }
    }

    override fun onResume() {
        super.onResume()

        // The when covers AccountType.MOBILE and AccountType.CABLE and maps each to its own
        // analytics screen name.
        val screenTrackingName = when (PreferenceUtils(requireContext()).getAccountType()) {
            AccountType.MOBILE -> "Mobile_Help_Chat"
            AccountType.CABLE -> "Cable_Help_Chat"
        }
        AnalyticsTracker.logFragmentScreen(
            screenTrackingName, this
        )

        // Hides the navigation bar again on every resume, as onActivityCreated does once.
        if (activity is MainActivity)
            (activity as? MainActivity)?.hideNavigationBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Changes the status bar colour on the activity's window. Nothing in this class restores
        // it.
        context?.let { activity?.window?.statusBarColor = it.getColor(R.color.purple_top_right) }

        // If the previous destination is not LoadingFragment, including when there is no previous
        // entry, back finishes the activity instead of navigating.
        requireView().findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            findNavController().let { navController ->
                val from = navController.previousBackStackEntry?.destination?.label
                // When the previous destination is labelled LoadingFragment, back goes to the cable
                // or mobile home depending on cable sign-in. Otherwise the activity is finished.
                if (from == "LoadingFragment") {
                    if (mainViewModel.isCableSignedIn()) {
                        val action =
                            VMEvdedexFragmentDirections.actionEvdeDexFragmentToCableHomeFragment()
                        navController.navigate(action)
                    } else {
                        val action =
                            VMEvdedexFragmentDirections.actionEvdeDexFragmentToMobileHomeFragment()
                        navController.navigate(action)
                    }
                } else {
                    activity?.finish()
                }
            }
        }

        requireView().findViewById<ImageButton>(R.id.binButton).setOnClickListener {
            showClearHistoryDialog()
        }

        // The primary button writes SEEN_FIRST_TIME_CHAT only once, so later visits take the
        // delayed-add path. It then adds the conversation directly.
        listener = object : EvdeDexFirstTimeDialogFragment.DialogListener {

            override fun onDialogPrimaryButtonClick() {
                if (!preferenceUtils.getBoolean("SEEN_FIRST_TIME_CHAT")) {
                    preferenceUtils.putBoolean(
                        "SEEN_FIRST_TIME_CHAT", true
                    )
                }
                addConversation()
            }

            override fun onDialogNegativeButtonClick() {
                activity?.finish()
            }
        }

        clearHistoryListener = object : EvdeDexClearHistoryDialogFragment.DialogListener {

            override fun onDialogPrimaryButtonClick() {
                EvdeDexFacade.clearConversationHistory()
            }

            override fun onDialogNegativeButtonClick() {

            }
        }
    }

    /**
     * On SUCCESS with a token, it saves the JWT, may register push, updates the pusher and builds
     * the conversation. A SUCCESS without a token changes nothing. On ERROR it shows the server
     * error dialog, whose buttons navigate up. Other statuses are ignored.
     */
    private val webTokenObject: Observer<Resource<GenerateJSONWebTokenObject>> = Observer {
        it?.let { response ->

            when (response.status) {

                Resource.Status.SUCCESS -> {

                    val web = response.data?.generateJSONWebTokenResponse?.success?.token
                    web?.let {
                        //save LP token
                        preferenceUtils.putString("EVDEDEX_TOKEN", web)

                        //then get firebase token
                        //if already registered for notifications and successful, do nothing
                        val notificationsSet =
                            preferenceUtils.preferenceExists("EVDEDEX_PUSH_NOTIFICATIONS_ENABLED")
                        val notificationsEnabled =
                            preferenceUtils.getBoolean("EVDEDEX_PUSH_NOTIFICATIONS_ENABLED")
                        val authRegistrationIsFailed =
                            preferenceUtils.getBoolean("LIVE_PERSON_MOBILE_REGISTRATION_FAILED")


                        // Push registration is skipped only when an earlier attempt recorded
                        // EVDEDEX_PUSH_NOTIFICATIONS_ENABLED as false and the failure flag is
                        // false. For example, set=true, enabled=false, failed=false skips it.
                        // set=false, or enabled=true, registers again with the new JWT.
                        if ((notificationsSet && notificationsEnabled) || !notificationsSet || authRegistrationIsFailed) {

                            //if firebase token is already saved, start LP authRegistration...
                            //otherwise, get new firebase token then register
                            checkFirebaseTokenForAuthRegistration(web)
                        }

                        // The brand ID is the same resource string used by both push registration
                        // methods.
                        val lpBundleId = JalvaDorApp.instance.getString(R.string.evdedex_brand_id);
                        // The new JWT is handed to the EvdeDex pusher before the SDK is started
                        // below.
                        VMFirebaseEvdedex.updateTokenInBackground(lpBundleId, web);

                        // start LP SDK
                        manageEvdeDexEngagementResponse()
                    }
                }

                Resource.Status.ERROR -> {


                    val errorRes = ServerErrorDialogFragment.Factory.newInstance(
                        response.errorResponse, dialogListener
                    )
                    showErrorDialog(errorRes)
                }
                else -> { // ignore
                }
            }
        }
    }
}
