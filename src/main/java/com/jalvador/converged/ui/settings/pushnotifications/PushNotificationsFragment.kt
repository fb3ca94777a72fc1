/*
 * Settings screen for three push toggles: help messaging through the EvdeDex SDK, MFA push through
 * PingID, and content-card push through the injected ContentCardsService. Turning help messaging
 * on runs a chain: onCheckedChanged → turnOnEvdeDexPushNotifications → register (cable or mobile
 * engagement fetch, sometimes after generating an EvdeDex token that comes back through
 * tokenObserver → onWebTokenChanged) → checkFirebaseToken* → authRegistration or
 * unAuthRegistration, whose callbacks update preferences and hop to the UI thread. Preference
 * keys, the cached engagement responses on JalvaDorApp.instance and the three *Allowed flags are
 * the shared state. The flags are refreshed in onResume and read by updateSettingsVisibility.
 * Turning a help or MFA switch off only opens a dialog, and the outcome comes back through
 * dialogListener.
 */
package com.jalvador.converged.ui.settings.pushnotifications

import analytics.events.AnalyticsTracker
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import app.braze.ContentCardsService
import com.airbnb.lottie.LottieAnimationView
import com.dynatrace.android.agent.Dynatrace
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.evdedex.api.response.types.CloseReason
import com.evdedex.api.sdk.PermissionType
import com.evdedex.infra.errors.ErrorCode
import com.evdedex.messaging.LpError
import com.evdedex.messaging.TaskType
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType
import com.jalvador.android.youraccount.R
import com.jalvador.converged.AccountType
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.evdedex.GenerateJSONWebTokenObject
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.ui.contactus.VMEvdeDexViewModel
import com.jalvador.converged.ui.contactus.viewmodel.EvdeDexViewModelFactory
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.PreferenceUtils
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.evdedex.VMFirebaseEvdedex
import com.jalvador.converged.util.visible
import app.api.headers.ApiRequestHeaders
import logging.Logger
import app.account.ProfileRecord
import core.EvdeDexFacade
import lpcallback.EvdeDexCallbackListener
import conversation2.CloseEvent
import campaigns.CampaignSession
import app.network2.ResultCallback
import app.logging.EvdeDex
import messaging2.AppHolder
import app.monitoring2.MonitoringCallback
import org.koin.android.ext.android.inject
import syvania.PingID

/**
 * Implements OnCheckedChangeListener so one onCheckedChanged serves every switch, telling them
 * apart by view id.
 */
class PushNotificationsFragment : Fragment(), CompoundButton.OnCheckedChangeListener {

    /**
     * Assigned in onViewCreated and used only by the back button; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navController: NavController

    /**
     * Both are Koin lazy injections, resolved on first access.
     */
    private val preferenceUtils by inject<IPreferenceUtils>()
    private val braze by inject<ContentCardsService>()

    /**
     * Set only inside register(); onWebTokenChanged reads it, so a token that arrives while it is
     * still null fetches no cable engagements.
     */
    private var houseId: String? = null

    /**
     * Read by onResume's screen log and by logAnalyticsAdditionalParams; onResume overwrites this
     * default according to the account type.
     */
    private var screenTag = "Cable_Settings_Notifications"

    /**
     * The system notification setting. It is refreshed in onResume, and all three flags are read
     * by updateSettingsVisibility.
     */
    private var androidAllowed = false
    /**
     * Starts true, but onResume replaces it with the stored preference, which defaults to false
     * there; registration success sets it back to true.
     */
    private var evdeDexAllowed = true
    /**
     * True only when the IS_MFA preference is set and PingID reports the device as trusted
     * (computed in onResume).
     */
    private var mfaAllowed = false
    private lateinit var mainViewModel: MainActivityViewModel
    private lateinit var evdeDexViewModel: VMEvdeDexViewModel
    /**
     * Built in onViewCreated and handed to every confirmation dialog; it stays null until then.
     */
    private var dialogListener: PushNotificationsDialogFragment.DialogListener? = null

    /**
     * Kept as a field so the same Observer instance is registered, and every emission is forwarded
     * to onWebTokenChanged.
     */
    private val tokenObserver = Observer<Resource<GenerateJSONWebTokenObject>> {
        onWebTokenChanged(it)
    }

    /**
     * Does nothing when the fragment has no view.
     */
    fun hideWarning() {
        view?.findViewById<ConstraintLayout>(R.id.notificationWarningLayout)?.gone()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // First registration of the EvdeDex listener; onViewCreated registers it again after the
        // view models exist.
        setEvdeDexCallback()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_push_notifications, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            // Any failure while loading the spinner asset is reported to Dynatrace, and the screen
            // carries on without the animation.
            view.findViewById<LottieAnimationView>(R.id.pushNotProgress)
                .setAnimation("loading_spinner.json")
        } catch (e: Exception) {
            Dynatrace.reportError("exception_name", e)
        }

        // The factories return a general type, so the casts throw ClassCastException if a
        // different view model comes back; new instances are created on every onViewCreated.
        mainViewModel = MainViewModelFactory.create(
                JalvaDorApp.instance.dependencyInjector) as MainActivityViewModel
        evdeDexViewModel =
                EvdeDexViewModelFactory.create(JalvaDorApp.instance.dependencyInjector) as VMEvdeDexViewModel

        navController = Navigation.findNavController(
            view.findViewById(R.id.pushNotificationsFragmentScreen))
        val tokenMediatorLiveData = evdeDexViewModel.webTokenObject
        // Bound to viewLifecycleOwner so token updates stop being delivered once the view is
        // destroyed.
        tokenMediatorLiveData.observe(viewLifecycleOwner, tokenObserver)
        view.findViewById<Switch>(R.id.helpNotificationsSwitch)?.isClickable = true
        // The initial checked state is applied before the listeners are attached further down, so
        // restoring it never starts registration or opens the off dialog.
        view.findViewById<Switch>(R.id.helpNotificationsSwitch).isChecked =
                preferenceUtils.getBoolean("EVDEDEX_PUSH_NOTIFICATIONS_ENABLED")

        // A primary click confirms turning a feature off. A negative click cancels and puts the
        // switch back to on.
        dialogListener = object : PushNotificationsDialogFragment.DialogListener {
            override fun onDialogPrimaryButtonClick(type: PushNotificationType?) {
                when (type) {
                    PushNotificationType.HELP -> turnOffPushNotifications()
                    // Confirming the MFA dialog is the only place MFA push gets disabled; the
                    // switch itself only opened the dialog.
                    PushNotificationType.MFA -> PingID.getInstance().setPushDisabled(true)
                    else -> {}
                }
            }

            override fun onDialogNegativeButtonClick(type: PushNotificationType?) {
                when (type) {
                    PushNotificationType.HELP -> {
                        // setSwitch keeps onCheckedChanged from running again, so cancelling does
                        // not restart registration.
                        setSwitch(this@PushNotificationsFragment.view
                            ?.findViewById<Switch>(R.id.helpNotificationsSwitch), true)
                        // The !! throws if the dialog is answered after this fragment's view is
                        // gone.
                        this@PushNotificationsFragment.view!!
                            .findViewById<Switch>(R.id.helpNotificationsSwitch).isClickable = true
                    }
                    PushNotificationType.MFA -> {
                        setSwitch(this@PushNotificationsFragment.view
                            ?.findViewById<Switch>(R.id.mfaNotificationsSwitch), true)
                    }
                    else -> {}
                }
            }
        }

        // Registered again here because onTokenExpired uses evdeDexViewModel, which is only
        // assigned earlier in this method.
        setEvdeDexCallback()

        // The content-card switch gets no listener here; it receives this fragment as its listener
        // only through setSwitch in onResume.
        view.findViewById<Switch>(R.id.helpNotificationsSwitch).setOnCheckedChangeListener(this)
        view.findViewById<Switch>(R.id.mfaNotificationsSwitch).setOnCheckedChangeListener(this)

        view.findViewById<Button>(R.id.deviceSettingsButton).setOnClickListener {
            AnalyticsTracker.logScreenView("more.settings.notifications.devicesettings", null)
            openSettings()
        }

        view.findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            navController.navigateUp()
        }
    }

    // Updates the switch without notifying this fragment's listener
    private fun setSwitch(switch: Switch?, checked: Boolean) {
        switch?.setOnCheckedChangeListener(null)
        switch?.isChecked = checked
        switch?.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // MFA on is applied immediately, while MFA off waits for the dialog. The content-card
        // switch has no dialog and writes BRAZE_ENABLED and subscribes or unsubscribes at once.
        when (buttonView?.id) {
            // Turning the help switch on stores the preference, shows the group and starts push
            // registration. Turning it off only opens a confirmation dialog, and the preference
            // changes only if the user confirms (turnOffPushNotifications).
            R.id.helpNotificationsSwitch -> if (isChecked) {
                preferenceUtils.putBoolean("EVDEDEX_PUSH_NOTIFICATIONS_ENABLED", true)
                view?.findViewById<Group>(R.id.settingsGroup)?.visibility = View.VISIBLE
                turnOnEvdeDexPushNotifications()
            } else {
                val dialog = PushNotificationsDialogFragment.newInstance(
                        dialogListener, PushNotificationType.HELP)
                // fragmentManager is null when the fragment is not attached. The dialog is then
                // never shown, and the switch stays off without the preference changing.
                val ft = fragmentManager
                ft?.let { dialog.show(it, PUSHNOTIFICATIONDIALOG) }
            }
            R.id.mfaNotificationsSwitch -> if (isChecked) {
                PingID.getInstance().setPushDisabled(false)
            } else {
                val dialog = PushNotificationsDialogFragment.newInstance(
                        dialogListener, PushNotificationType.MFA)
                val ft = fragmentManager
                ft?.let { dialog.show(it, PUSHNOTIFICATIONDIALOG) }
            }
            R.id.brazeNotificationsSwitch -> {
                if (isChecked) {
                    preferenceUtils.putBoolean("BRAZE_ENABLED", true)
                    braze.subscribePush()
                } else {
                    preferenceUtils.putBoolean("BRAZE_ENABLED", false)
                    braze.unsubscribePush()
                }
            }
        }
    }

    private fun setEvdeDexCallback() {
        // Only onTokenExpired acts. The other callbacks log or do nothing.
        EvdeDexFacade.setCallbackListener(object : EvdeDexCallbackListener {
            override fun onTokenExpired() {
                Logger.info("EvdeDex -> token expired")
                // Without a context (fragment detached), an expired token is not regenerated.
                context?.let {
                    Logger.info("EvdeDex -> oAuth is not null, generating new token")
                    // A new token comes back through tokenObserver → onWebTokenChanged, which
                    // stores it and fetches cable engagements again when houseId is known. This
                    // call passes true, where register() passes false.
                    evdeDexViewModel.generateEvdeDexToken(ApiRequestHeaders.getServiceEndpoints(it), true)
                }
            }

            override fun onConversationStarted(closeEvent: CloseEvent?) {
                Logger.info("EvdeDex -> onConversationStarted -> %s", closeEvent.toString())
            }

            override fun onConversationResolved(closeEvent: CloseEvent?) {
                Logger.info("EvdeDex -> onConversationResolved -> %s", closeEvent.toString())
            }

            override fun onConversationResolved(reason: CloseReason?) {
                Logger.info("EvdeDex -> onConversationResolved -> %s", reason.toString())
            }

            override fun onError(taskType: TaskType?, message: String?) {
                Logger.warning("EvdeDex -> onError -> %s", message)
            }

            override fun onUserDeniedPermission(permissionType: PermissionType?, wasChecked: Boolean) {
                Logger.info("EvdeDex -> user denied permission")
            }

            override fun onUnauthenticatedUserExpired() {
                Logger.info("EvdeDex -> unauthenticated user expired")
            }

            override fun onConversationFragmentClosed() {
                Logger.info("EvdeDex -> onConversationFragmentClosed")
            }

            // Agent, CSAT, connection, urgency and offline-hours events are ignored on this
            // screen.
            override fun onAgentDetailsChanged(profile: ProfileRecord?) {}

            override fun onAgentAvatarTapped(profile: ProfileRecord?) {}

            override fun onAgentTyping(isIncoming: Boolean) {}

            override fun onCsatDismissed() {}

            override fun onCsatLaunched() {}

            override fun onCsatSkipped() {}

            override fun onCsatSubmitted(comment: String?, rate: Int) {}

            override fun onCsatSubmitted(token: String?) {}

            override fun onConnectionChanged(isOpen: Boolean) {}

            override fun onStructuredContentLinkClicked(data: String?) {}

            override fun onConversationResolved() {
                Logger.info("EvdeDex -> onConversationResolved")
            }

            override fun onConversationStarted() {
                Logger.info("EvdeDex -> onConversationStarted")
            }

            override fun onConversationMarkedAsNormal() {}

            override fun onConversationMarkedAsUrgent() {}

            override fun onError(p0: LpError?, p1: String?) {
                Logger.warning("EvdeDex -> onError -> Type: %s - Message: %s", p0?.name, p1)
            }

            override fun onUserActionOnPreventedPermission(p0: PermissionType?) {}

            override fun onOfflineHoursChanges(p0: Boolean) {}
        } as EvdeDexCallbackListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detach the EvdeDex callback listener registered by setEvdeDexCallback()
        EvdeDex.debug("EvdeDex", "Removing the EvdeDex Callback Listener", null)
        // Only when the SDK reports itself initialized is the profile updater's callback replaced
        // with a NoOpListener. Otherwise the rejection is logged and tracked, and nothing is
        // replaced.
        if (!EvdeDexFacade.isInitialized()) {
            EvdeDex.error("EvdeDex", ErrorCode.ERR_0000012D,
                "SDK is not initialized. Rejecting callback removal.")
            EvdeDexFacade.analytics.trackCallback(EvdeDexFacade.brandId, false,
                "SDK is not initialized. Rejecting callback removal.", false)
        } else {
            EvdeDexFacade.analytics.trackCallback(EvdeDexFacade.brandId, false, null, false)
            AppHolder.getInstance().controller.profileUpdater.callback =
                EvdeDexCallbackListener.NoOpListener()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).hideNavigationBar()
    }

    override fun onDetach() {
        super.onDetach()
        (activity as MainActivity).showNavigationBar()
    }

    /**
     * Runs on every return to the screen, including after openSettings, so androidAllowed picks up
     * a change the user made in system settings.
     */
    override fun onResume() {
        super.onResume()

        // The tag must be set before the two analytics calls below, because both read screenTag.
        screenTag = when (PreferenceUtils(requireContext()).getAccountType()) {
            AccountType.MOBILE -> "Mobile_Settings_Notifications"
            AccountType.CABLE -> "Cable_Settings_Notifications"
        }
        AnalyticsTracker.logFragmentScreen(screenTag, this)
        logAnalyticsAdditionalParams()

        // Without a context none of the flags or switches are refreshed, and the values from the
        // previous resume remain.
        context?.let {
            androidAllowed = NotificationManagerCompat.from(it).areNotificationsEnabled()
            evdeDexAllowed = preferenceUtils.getBoolean("EVDEDEX_PUSH_NOTIFICATIONS_ENABLED",
                false)

            mfaAllowed = preferenceUtils.getBoolean("IS_MFA", false) &&
                    PingID.getInstance().isDeviceTrusted
            view!!.findViewById<Switch>(R.id.helpNotificationsSwitch).isClickable = true
            // The MFA switch shows the inverse of PingID's push-disabled flag; setSwitch keeps
            // that sync from opening the off dialog.
            setSwitch(view?.findViewById<Switch>(R.id.mfaNotificationsSwitch),
                !PingID.getInstance().isPushDisabled)

            Logger.info("Call checkSettingsStatus() from onResume()")
            checkSettingsStatus()

            // A missing BRAZE_ENABLED preference counts as enabled. setSwitch also attaches this
            // fragment as the switch's listener.
            val brazeEnabled = preferenceUtils.getBoolean("BRAZE_ENABLED", true)
            setSwitch(view?.findViewById<Switch>(R.id.brazeNotificationsSwitch), brazeEnabled)
        }
    }

    private fun logAnalyticsAdditionalParams() {
        // Reads the help switch's current checked state, which was restored from preferences in
        // onViewCreated. The !! needs a view, which onResume has.
        val value = if (view!!.findViewById<Switch>(R.id.helpNotificationsSwitch).isChecked) {
            AdditionalParamsValue.HelpMessaging_Enabled
        } else {
            AdditionalParamsValue.HelpMessaging_Disabled
        }
        AnalyticsTracker.logAdditionalParams(screenTag, Pair(AdditionalParamsKey.Toggles, value))
    }

    /**
     * Runs only after the user confirms the help dialog. It changes the preference, the settings
     * group, the warning banner and analytics, and it makes no VMFirebaseEvdedex call.
     */
    fun turnOffPushNotifications() {
        preferenceUtils.putBoolean("EVDEDEX_PUSH_NOTIFICATIONS_ENABLED", false)
        view?.findViewById<Group>(R.id.settingsGroup)?.visibility = View.GONE
        hideWarning()
        AnalyticsTracker.logEvent("HelpMessaging_OFF")
    }

    /**
     * Both branches use the same action. API 26+ passes the platform package and channel extras,
     * and older versions pass the literal app_package/app_uid extras. Any failure to launch, such
     * as no matching activity, is only logged.
     */
    fun openSettings() {
        try {
            val intent = Intent()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, JalvaDorApp.instance.packageName)
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, "vm_channel_01")
            } else {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra("app_package", JalvaDorApp.instance.packageName)
                intent.putExtra("app_uid", JalvaDorApp.instance.applicationInfo.uid)
            }
            startActivity(intent)
        } catch (ex: Exception) {
            AnalyticsTracker.logException(ex)
        }
    }

    fun checkSettingsStatus() {
        // Registration callbacks may arrive off the main thread, so view updates are posted to it.
        // runOnUiThread runs at once when already on it, and nothing happens if the fragment has
        // no activity.
        activity?.runOnUiThread {
            updateSettingsVisibility()
        }
    }

    private fun updateSettingsVisibility() {
        Logger.info("evdeDexAllowed: " + evdeDexAllowed + " androidAllowed: " + androidAllowed)

        // The four branches reduce to one rule: the group is visible exactly when
        // evdeDexAllowed is true. androidAllowed never changes the outcome.
        val settingsGroupVisible = if (evdeDexAllowed && androidAllowed) {
            View.VISIBLE
        } else if (!evdeDexAllowed && androidAllowed) {
            View.GONE
        } else if (evdeDexAllowed && !androidAllowed) {
            View.VISIBLE
        } else {
            View.GONE
        }
        view?.findViewById<Group>(R.id.settingsGroup)?.visibility = settingsGroupVisible

        // Unlike the settings group, the MFA group follows mfaAllowed alone.
        val mfaGroupVisible = if (mfaAllowed) View.VISIBLE else View.GONE
        view?.findViewById<Group>(R.id.mfaNotificationsGroup)?.visibility = mfaGroupVisible
    }

    private fun register() {
        // A non-null dashboardAndBill selects the cable path, keyed by household id. Otherwise the
        // mobile path is keyed by the primary user's msisdn. Example: a cable account with
        // live_person_auth true, EVDEDEX_TOKEN stored and no cached retry request fetches cable
        // engagements, and their success leads to authorised registration.
        val dashboardAndBill = JalvaDorApp.instance.accountState.dashboardAndBill
        if (dashboardAndBill != null) {
            // A missing household id leaves houseId null, and the cable fetches below are then
            // skipped without any message.
            houseId = preferenceUtils.getString("myvm.login.HouseholdID")
            if (resources.getBoolean(R.bool.live_person_auth)) {
                if (preferenceUtils.preferenceExists("EVDEDEX_TOKEN")) {
                    if (JalvaDorApp.instance.pendingRetryRequest != null) {
                        // The !! relies on preferenceExists above having found a non-null stored
                        // value.
                        val token = preferenceUtils.getString("EVDEDEX_TOKEN")!!
                        checkFirebaseTokenForAuthRegistration(token)
                    } else {
                        houseId?.let {
                            getCableEvdeDexEngagements(it)
                        }
                    }
                } else {
                    // Without a stored EvdeDex token, one is generated first. The result
                    // arrives through tokenObserver in onWebTokenChanged, which stores it and then
                    // fetches the cable engagements.
                    context?.let {
                        evdeDexViewModel.generateEvdeDexToken(
                                ApiRequestHeaders.getServiceEndpoints(it), false)
                    }
                }
            } else {
                // When the live_person_auth resource is false, cable accounts always register
                // unauthorised.
                if (JalvaDorApp.instance.pendingRetryRequest != null) {
                    checkFirebaseTokenForUnAuthRegistration()
                } else {
                    houseId?.let {
                        getCableEvdeDexEngagements(it)
                    }
                }
            }
        } else {
            val balanceHolder = JalvaDorApp.instance.accountState.balance

            val msisdn = balanceHolder?.primaryUser?.msisdn

            // The mobile path checks pendingRequest, while the cable path checks
            // pendingRetryRequest. Mobile always registers unauthorised.
            if (JalvaDorApp.instance.pendingRequest != null) {
                checkFirebaseTokenForUnAuthRegistration()
            } else {
                msisdn?.let {
                    getMobileEvdeDexEngagements(it)
                }
            }
        }
    }

    private fun getCableEvdeDexEngagements(houseId: String) {
        // Errors are logged and handled on the UI thread. Success caches the response, which makes
        // the next turnOnEvdeDexPushNotifications skip register().
        VMFirebaseEvdedex.makeCableEngagementRequest(context, houseId,
            ChatAccessScreens.MOBILE_HELP_SCREEN.paramName, object :
            MonitoringCallback {
                override fun onError(errorType: MonitoringErrorType, e: Exception?) {
                    Logger.error(e)
                    activity?.runOnUiThread {
                        onCableEngagementError()
                    }
                }

                override fun onSuccess(lpEngagementResponse: CampaignSession) {
                    // A null or empty engagement list stores no context id, but the response is
                    // still cached below.
                    val campaignEngagement = lpEngagementResponse.engagements?.firstOrNull()

                    campaignEngagement?.let {
                        preferenceUtils.putString("EVDEDEX_CABLE_CONTEXT_ID", it.contextId)
                    }
                    // Caching happens before registration, so the cache is kept even if
                    // registration later fails.
                    JalvaDorApp.instance.pendingRetryRequest = lpEngagementResponse
                    // A stored EvdeDex token selects authorised registration; otherwise
                    // unauthorised registration is used.
                    if (preferenceUtils.preferenceExists("EVDEDEX_TOKEN")) {
                        val token = preferenceUtils.getString("EVDEDEX_TOKEN")!!
                        checkFirebaseTokenForAuthRegistration(token)
                    } else {
                        checkFirebaseTokenForUnAuthRegistration()
                    }
                }
            })
    }

    private fun getMobileEvdeDexEngagements(msisdn: String) {
        // The third argument is passed as an empty string and the device id comes from
        // mainViewModel. Success caches the response in pendingRequest and always registers
        // unauthorised.
        VMFirebaseEvdedex.makeMobileEngagementRequest(context, msisdn, "",
            mainViewModel.getDeviceId(), object : MonitoringCallback {

                override fun onError(errorType: MonitoringErrorType, e: Exception?) {
                    Logger.error(e)
                    activity?.runOnUiThread {
                        onMobileEngagementError()
                    }
                }

                override fun onSuccess(lpEngagementResponse: CampaignSession) {
                    val campaignEngagement = lpEngagementResponse.engagements?.firstOrNull()

                    campaignEngagement?.let {
                        preferenceUtils.putString("EVDEDEX_MOBILE_CONTEXT_ID", it.contextId)
                    }
                    JalvaDorApp.instance.pendingRequest = lpEngagementResponse
                    checkFirebaseTokenForUnAuthRegistration()
                }
            })
    }

    private fun onMobileEngagementError() {
        // Marks the failure in preferences so it outlives the screen. Cable engagement errors set
        // no such flag.
        preferenceUtils.putBoolean("LIVE_PERSON_MOBILE_REGISTRATION_FAILED", true)
        view?.findViewById<Switch>(R.id.helpNotificationsSwitch)?.isClickable = true
    }

    /**
     * A cached FIREBASE_TOKEN is reused. Otherwise one is fetched asynchronously, cached and then
     * used.
     */
    fun checkFirebaseTokenForUnAuthRegistration() {
        if (preferenceUtils.preferenceExists("FIREBASE_TOKEN")) {
            unAuthRegistration(preferenceUtils.getString("FIREBASE_TOKEN")!!)
        } else {
            FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Logger.error(task.exception)
                        return@OnCompleteListener
                    }
                    // Get new Instance ID token
                    val token = task.result?.token
                    // The !! throws if the task succeeded but returned no token.
                    preferenceUtils.putString("FIREBASE_TOKEN", token!!)
                    unAuthRegistration(preferenceUtils.getString("FIREBASE_TOKEN")!!)
                })
        }
    }

    /**
     * Same token lookup as the unauthorised variant, with the EvdeDex token passed through to
     * authRegistration.
     */
    fun checkFirebaseTokenForAuthRegistration(evdeDexToken: String) {
        if (preferenceUtils.preferenceExists("FIREBASE_TOKEN")) {
            authRegistration(evdeDexToken, preferenceUtils.getString("FIREBASE_TOKEN")!!)
        } else {
            FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Logger.error(task.exception)
                        return@OnCompleteListener
                    }
                    // Get new Instance ID token
                    val token = task.result?.token
                    preferenceUtils.putString("FIREBASE_TOKEN", token!!)
                    authRegistration(evdeDexToken, preferenceUtils.getString("FIREBASE_TOKEN")!!)
                })
        }
    }

    private fun authRegistration(evdeDexToken: String, firebaseToken: String) {
        // The "turning on" banner stays visible until a success or error callback hides it.
        showWarning(true)
        VMFirebaseEvdedex.initializeAuthorisedLPPusher(
            JalvaDorApp.instance.getString(R.string.evdedex_brand_id),
            firebaseToken, evdeDexToken,
            object : ResultCallback<Void, Exception> {

                override fun onError(e: Exception?) {
                    Logger.error(e)
                    activity?.runOnUiThread {
                        onAuthRegistrationError()
                    }
                    // The preference is written on the callback thread, outside runOnUiThread, and
                    // it is set to false even though the switch was left checked.
                    preferenceUtils.putBoolean("EVDEDEX_PUSH_NOTIFICATIONS_ENABLED", false)
                }

                override fun onSuccess(v: Void?) {
                    preferenceUtils.putBoolean("EVDEDEX_PUSH_NOTIFICATIONS_ENABLED", true)
                    activity?.runOnUiThread {
                        onAuthRegistrationSuccess()
                    }
                }
            })
    }

    private fun unAuthRegistration(firebaseToken: String) {
        showWarning(true)
        // The HelpMessaging_ON event is logged only on this unauthorised path.
        AnalyticsTracker.logEvent("HelpMessaging_ON")
        VMFirebaseEvdedex.initializeUnAuthorisedLPPusher(
            JalvaDorApp.instance.getString(R.string.evdedex_brand_id),
            firebaseToken, object : ResultCallback<Void, Exception> {

                override fun onError(e: Exception?) {
                    Logger.error(e)
                    activity?.runOnUiThread {
                        onUnAuthRegistrationError()
                    }
                    preferenceUtils.putBoolean("EVDEDEX_PUSH_NOTIFICATIONS_ENABLED", false)
                }

                override fun onSuccess(v: Void?) {
                    preferenceUtils.putBoolean("EVDEDEX_PUSH_NOTIFICATIONS_ENABLED", true)
                    activity?.runOnUiThread {
                        onUnAuthRegistrationSuccess()
                    }
                }
            })
    }

    private fun onCableEngagementError() {
        // Only clickability is restored here; no failure flag is set and the warning banner is
        // left as it is.
        view?.findViewById<Switch>(R.id.helpNotificationsSwitch)?.isClickable = true
    }

    private fun onAuthRegistrationError() {
        // This reuses the same failure key as the mobile engagement error.
        preferenceUtils.putBoolean("LIVE_PERSON_MOBILE_REGISTRATION_FAILED", true)
        view?.findViewById<Switch>(R.id.helpNotificationsSwitch)?.isClickable = true
        hideWarning()
    }

    private fun onAuthRegistrationSuccess() {
        evdeDexAllowed = true
        // The !! throws if the registration result arrives after the view is destroyed.
        view!!.findViewById<Switch>(R.id.helpNotificationsSwitch).isClickable = true
        // Opens system settings at most once: the first success while system notifications are off
        // sets EVDEDEX_PUSH_OS_PROMPT_DISPLAYED. Example: androidAllowed false and flag unset →
        // flag stored, settings opened; any later success skips it.
        if (!androidAllowed && !preferenceUtils.getBoolean("EVDEDEX_PUSH_OS_PROMPT_DISPLAYED")) {
            preferenceUtils.putBoolean("EVDEDEX_PUSH_OS_PROMPT_DISPLAYED", true)
            openSettings()
        }
        Logger.info("Call checkSettingsStatus() from authRegistration() VMFirebaseEvdedex.initializeAuthorisedLPPusher callback")
        checkSettingsStatus()
        hideWarning()
    }

    private fun onUnAuthRegistrationSuccess() {
        evdeDexAllowed = true
        view!!.findViewById<Switch>(R.id.helpNotificationsSwitch).isClickable = true
        // Same one-time system settings prompt as the authorised success path, sharing the same
        // preference key.
        if (!androidAllowed && !preferenceUtils.getBoolean("EVDEDEX_PUSH_OS_PROMPT_DISPLAYED")) {
            preferenceUtils.putBoolean("EVDEDEX_PUSH_OS_PROMPT_DISPLAYED", true)
            openSettings()
        }
        Logger.info("Call checkSettingsStatus() from unAuthRegistration() VMFirebaseEvdedex.initializeUnAuthorisedLPPusher callback")
        checkSettingsStatus()
        hideWarning()
    }

    private fun onUnAuthRegistrationError() {
        view?.findViewById<Switch>(R.id.helpNotificationsSwitch)?.isClickable = true
        hideWarning()
    }

    private fun onWebTokenChanged(it: Resource<GenerateJSONWebTokenObject>?) {
        // A null resource or a status other than SUCCESS or ERROR falls through to the empty
        // branch.
        when (it?.status) {
            Resource.Status.SUCCESS -> {
                // got token, yay!
                val webToken = it.data

                webToken?.let {
                    val apiToken = it.generateJSONWebTokenResponse?.success?.token
                    // Inside houseId?.let the it is the household id, while
                    // updateTokenInBackground receives the token, because its it belongs to the
                    // apiToken scope.
                    apiToken?.let {
                        // Storing the token first makes getCableEvdeDexEngagements' success pick
                        // authorised registration.
                        preferenceUtils.putString("EVDEDEX_TOKEN", it)
                        houseId?.let {
                            getCableEvdeDexEngagements(it)
                        }
                        VMFirebaseEvdedex.updateTokenInBackground(
                            JalvaDorApp.instance.getString(R.string.evdedex_brand_id), it)
                    }
                }
            }

            Resource.Status.ERROR -> {
                // Unchecked through setSwitch so the failure does not open the turn-off dialog.
                // The preference set to true in onCheckedChanged stays unchanged.
                setSwitch(view?.findViewById<Switch>(R.id.helpNotificationsSwitch), false)
                view?.findViewById<Switch>(R.id.helpNotificationsSwitch)?.isClickable = true
            }

            else -> {
                // we don't have a loading state for pushnotifications
            }
        }
    }

    private fun turnOnEvdeDexPushNotifications() {
        // A cached response from either flow skips the engagement fetch. The stored EVDEDEX_TOKEN
        // then decides auth vs unauth, even for a mobile pendingRequest. Example: pendingRequest
        // cached and token stored → authorised registration.
        if (JalvaDorApp.instance.pendingRetryRequest != null || JalvaDorApp.instance.pendingRequest != null) {
            if (preferenceUtils.preferenceExists("EVDEDEX_TOKEN")) {
                val token = preferenceUtils.getString("EVDEDEX_TOKEN")!!
                checkFirebaseTokenForAuthRegistration(token)
            } else {
                checkFirebaseTokenForUnAuthRegistration()
            }
        } else {
            register()
        }
    }

    private fun showWarning(isOnning: Boolean) {
        // Every call in this class passes true, so the "turn on" text is the one shown.
        view?.findViewById<ConstraintLayout>(R.id.notificationWarningLayout)?.visible()

        view?.findViewById<TextView>(R.id.notificationText)?.text = if (isOnning) {
            getString(R.string.turn_on_notification_text)
        } else getString(R.string.turn_off_notification_text)
    }

    /**
     * Clicking the span logs the same screen view as the device settings button and opens system
     * notification settings.
     */
    inner class MfaClickableSpan(val navController: NavController) : ClickableSpan() {

        override fun onClick(p0: View) {
            AnalyticsTracker.logScreenView("more.settings.notifications.devicesettings", null)
            openSettings()
        }
    }

    companion object {
        /**
         * Fragment tag under which both confirmation dialogs are shown.
         */
        const val PUSHNOTIFICATIONDIALOG = "PUSHNOTIFICATIONDIALOG"
    }
}
