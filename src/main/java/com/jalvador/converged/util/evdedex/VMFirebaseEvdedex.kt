/*
 * Wraps a messaging SDK facade for the app: push registration and unregistration, background token
 * updates, shutdown, logout, start-up, building the web-token request from the cached dashboard,
 * and fetching campaign engagements for cable and mobile customers. Unregister, token update and
 * shutdown first check EvdeDexFacade.isInitialized() and only log and track analytics when it is
 * false. Shutdown and logout do not run inline; they build a chain of listener objects and post an
 * event to Infra.instance.stateMachine, so outcomes arrive later through the listeners. State
 * shared across calls includes EvdeDexFacade.brandId, SolraRexInitializer.controller, two
 * engagement fields on JalvaDorApp.instance and two saved context-id preference keys.
 */
package com.jalvador.converged.util.evdedex

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import analytics.events.AnalyticsTracker
import app.callbacks.LogoutListener
import app.callbacks.ShutdownListener
import app.crawler.SdkExceptionHandler
import app.logging.EvdeDex as SdkLog
import app.solrarex.SolraRexConfig
import app.solrarex.SolraRexInitializer
import app.solrarex.SolraRexLogoutHandler
import app.solrarex.SolraRexShutdownListener
import app.monitoring.MonitoringParams
import app.monitoring2.MonitoringCallback
import app.network2.ForegroundBrands
import app.network2.RequestTag
import app.network2.ResultCallback
import app.network2.ServiceRequest
import auth.callbacks.HttpRequestParams
import authentication.AuthenticationParams
import campaigns.CampaignEngagement
import campaigns.ConsumerIssuer
import com.evdedex.infra.Infra
import com.evdedex.infra.CampaignInfo
import com.evdedex.infra.analytics.LPAPIVersion
import com.evdedex.infra.auth.LPAuthenticationType
import com.evdedex.infra.errors.ErrorCode
import monitoring.Monitoring
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.evdedex.GenerateJSONWebTokenRequest
import com.jalvador.converged.model.evdedex.LPAuthenticationRequest
import com.jalvador.converged.util.IPreferenceUtils
import core.EvdeDexFacade
import core.PushUnregisterCallback
import core.MonitoringInitCallback
import core.ShutdownCallback
import app.client.ClientProperties
import campaigns.CampaignSession
import events.LogoutEvent
import events.ShutDownEvent
import logging.Logger
import messaging2.AppHolder
import messaging2.LogoutTask
import messaging2.MessagingController
import messaging2.ShutdownWrapper
import app.dispatch3.LogUtils
import tasks.ThrowableWarningLogger
import java.util.Objects
import org.json.JSONArray
import org.json.JSONObject

object VMFirebaseEvdedex {

    /**
     * Registers this app's package name and the given push token with the facade, using UN_AUTH
     * parameters; the result is delivered only through callback.
     */
    fun initializeUnAuthorisedLPPusher(evdeDexBrandId:String, firebaseToken: String, callback:ResultCallback<Void, Exception>){
        Logger.log("EvdeDex -> unauthenticated pusher registration started")
        // No EvdeDex token is passed, so registration is unauthenticated.
        val lpMessagingAuthParams = AuthenticationParams(LPAuthenticationType.UN_AUTH)
        EvdeDexFacade.registerForPushNotifications(evdeDexBrandId, JalvaDorApp.instance.packageName, firebaseToken, lpMessagingAuthParams, callback)
    }

    /**
     * The token is always copied into the parameters, but the type is switched to AUTH only for a
     * non-empty token, so an empty token keeps whatever type the no-argument AuthenticationParams
     * constructor sets.
     */
    fun initializeAuthorisedLPPusher(evdeDexBrandId: String, firebaseToken:String, evdeDexToken: String, callback:ResultCallback<Void, Exception>){
        Logger.log("EvdeDex -> Authorised pusher registration started")
        val lpMessagingAuthParams = AuthenticationParams()
        lpMessagingAuthParams.token = evdeDexToken
        if (!TextUtils.isEmpty(evdeDexToken)) {
            // if token is provided AUTH type should be set
            lpMessagingAuthParams.authenticationType = LPAuthenticationType.AUTH
        }
        lpMessagingAuthParams.addCertificatePin("")
        EvdeDexFacade.registerForPushNotifications(evdeDexBrandId, JalvaDorApp.instance.packageName , firebaseToken, lpMessagingAuthParams, callback)
    }

    /**
     * The third analytics argument records whether evdeDexAppId is non-empty. When the SDK is not
     * initialized, callback is never passed on or invoked, so the caller gets no result in that
     * branch.
     */
    fun unregisterLPPusher(evdeDexBrandId:String, evdeDexAppId:String, callback:ResultCallback<Void, Exception>){
        val version = LPAPIVersion.VERSION_2
        SdkLog.info("EvdeDex", "Un-registering for Push Notifications", null)
        if (!EvdeDexFacade.isInitialized()) {
            SdkLog.error("EvdeDex", ErrorCode.ERR_00000123, "SDK is not initialized. Cancelling push un-registration.")
            EvdeDexFacade.analytics.trackUnregisterPusher(version, evdeDexBrandId, !TextUtils.isEmpty(evdeDexAppId),
                    "SDK is not initialized. Cancelling push un-registration.")
        } else {
            AppHolder.getInstance().controller.unregisterPush(evdeDexBrandId, evdeDexAppId, null, callback, false)
            EvdeDexFacade.analytics.trackUnregisterPusher(version, evdeDexBrandId, !TextUtils.isEmpty(evdeDexAppId), null)
        }
    }

    /**
     * Builds the same token parameters as initializeAuthorisedLPPusher and applies them through
     * MessagingController.updateAuthParams. No callback is taken, so the caller is never told
     * whether the update took effect.
     */
    fun updateTokenInBackground(evdeDexBrandId: String, evdeDexToken: String) {
        val lpMessagingAuthParams = AuthenticationParams()
        lpMessagingAuthParams.token = evdeDexToken
        if (!TextUtils.isEmpty(evdeDexToken)) {
            // if token is provided AUTH type should be set
            lpMessagingAuthParams.authenticationType = LPAuthenticationType.AUTH
        }
        SdkLog.info("EvdeDex", "Updating LP Token in the Background", null)
        if (!EvdeDexFacade.isInitialized()) {
            SdkLog.error("EvdeDex", ErrorCode.ERR_00000120, "SDK is not initialized. Cancelling token refresh.")
            EvdeDexFacade.analytics.trackUpdateToken(lpMessagingAuthParams, evdeDexBrandId, "SDK is not initialized. Cancelling token refresh.")
        } else {
            EvdeDexFacade.analytics.trackUpdateToken(lpMessagingAuthParams, evdeDexBrandId, null)
            // Throws ClassCastException if the holder's controller is not a MessagingController.
            val messaging = AppHolder.getInstance().controller as MessagingController
            SdkLog.debug("Messaging", "updateTokenInBackground: Clearing token from account", null)
            messaging.updateAuthParams(evdeDexBrandId, lpMessagingAuthParams, null, true)
        }
    }

    /**
     * The local listener only logs, so callers learn nothing directly. Shutdown is refused when
     * the SDK is uninitialized (only logged and tracked, listener never called) or when any brand
     * is in the foreground (listener gets the failure through ShutdownCallback). Otherwise the
     * listeners are chained ShutdownWrapper to SolraRexShutdownListener to ShutdownCallback to
     * statusCallback and handed to the state machine.
     */
    fun shutDown(){
        val statusCallback = object : ShutdownListener {
            override fun onShutdownFailed() {
                Logger.log("EvdeDex -> shutdown failed")
            }

            override fun onShutdownSucceed() {
                Logger.log("EvdeDex -> shutdown success")
            }
        }

        LogUtils.logError("EvdeDex", "tag", "Shutting down EvdeDex SDK", "message", "EvdeDex",
                "Shutting down EvdeDex SDK", null)
        val version = LPAPIVersion.VERSION_2
        // The start time is captured once and given to both the analytics call and
        // ShutdownCallback, so both see the same value.
        val currentTimeMillis = System.currentTimeMillis()
        if (!EvdeDexFacade.isInitialized()) {
            SdkLog.error("EvdeDex", ErrorCode.ERR_00000138, "SDK is not initialized. Aborting ShutDown Procedure.")
            EvdeDexFacade.analytics.trackShutdown(version, currentTimeMillis, EvdeDexFacade.brandId,
                    "SDK is not initialized. Aborting ShutDown Procedure.")
        } else {
            val shutdownCallback = ShutdownCallback(statusCallback, version, currentTimeMillis)
            // Requires SolraRexInitializer.controller to be non-null; a null value makes this cast
            // throw before the foreground check below is reached.
            val controller = SolraRexInitializer.controller as SolraRexInitializer
            if (!ForegroundBrands.getInstance().foregroundBrands.isEmpty()) {
                // The SDK cannot be shut down while the messaging screen is showing
                SdkLog.error("SolraRex", ErrorCode.ERR_0000010C,
                        "shutDown: messaging is in the foreground. Cannot shutdown")
                shutdownCallback.onFailed()
            } else {
                val appHolder = AppHolder.getInstance()
                val shutdownListener = SolraRexShutdownListener(controller, shutdownCallback)
                val messaging = appHolder.controller as MessagingController
                val infra = Infra.instance
                val shutdownWrapper = ShutdownWrapper(messaging, shutdownListener)
                val shutDownAction = infra.ShutDownAction(shutdownWrapper)
                // The actual shutdown happens when the state machine processes this event, so
                // shutDown returns before the outcome is known.
                infra.stateMachine.postEvent(ShutDownEvent(shutDownAction))
            }
        }
    }

    /**
     * Unlike shutDown, logout does not check isInitialized. It sets the brand id, prepares the
     * facade, creates the controller if missing and initializes the holder, then posts a
     * LogoutEvent. Brand and app ids always come from string resources, and the result reaches
     * statusCallback through PushUnregisterCallback, where each branch logs and records an
     * analytics action.
     */
    fun logout(){
        val application: Application = JalvaDorApp.instance
        val brandId = application.getString(R.string.evdedex_brand_id)
        val appId = application.getString(R.string.evdedex_app_id)
        val statusCallback = object : LogoutListener {
            override fun onLogoutFailed() {
                AnalyticsTracker.logDynatraceAction("evdedex:messenger_remote_notifications_failure", null)
                Logger.log("EvdeDex -> logout failed")
            }

            override fun onLogoutSucceed() {
                AnalyticsTracker.logDynatraceAction("evdedex:messenger_remote_clear_history_success", null)
                Logger.log("EvdeDex -> logout success")
            }
        }

        val version = LPAPIVersion.VERSION_1
        val currentTimeMillis = System.currentTimeMillis()
        LogUtils.logError("EvdeDex", "tag", "Logging out EvdeDex SDK and clearing all stored data", "message", "EvdeDex",
                "Logging out EvdeDex SDK and clearing all stored data", null)
        // The brand id is set on the facade before prepare(), the same order init uses.
        EvdeDexFacade.brandId = brandId
        // The no-argument Handler binds to the calling thread's Looper, so logout must run on a
        // thread that has one, such as the main thread, or the constructor throws.
        val handler = Handler()
        val logoutProperties = ServiceRequest(brandId, appId, null)
        EvdeDexFacade.prepare()
        val messagingConfig = SolraRexConfig(logoutProperties, "5.7.1", null)
        val logoutCallback = PushUnregisterCallback(handler, statusCallback, version, brandId, currentTimeMillis, appId, false, null)
        // Creating the controller when it is absent lets the cast below succeed even if init never
        // ran in this process.
        if (SolraRexInitializer.controller == null) {
            SolraRexInitializer.controller = SolraRexInitializer()
        }
        val controller = SolraRexInitializer.controller as SolraRexInitializer
        val appHolder = AppHolder.getInstance()
        val logoutHandler = SolraRexLogoutHandler(controller, logoutCallback)
        // The holder must be initialized before its controller is cast to MessagingController on
        // the next line.
        appHolder.ensureInitialized()
        val messaging = appHolder.controller as MessagingController
        val infra = Infra.instance
        val logoutTask = LogoutTask(messaging, application, messagingConfig, logoutHandler, false, null)
        val logoutAction = infra.LogoutAction(application, messagingConfig, logoutTask)
        infra.stateMachine.postEvent(LogoutEvent(logoutAction))
    }

    /**
     * Fills the brand settings and brand session, installs the SDK uncaught-exception handler on
     * the calling thread and wraps the caller's callback. It then takes one of three paths: fail
     * if either id is empty, run setup if the facade is not yet initialized, or report success at
     * once if it already is. The settings and session are written before the id check, so they are
     * filled in even on the failure path.
     */
    fun init(context: Context, callback: HttpRequestParams) {
        Logger.log("EvdeDex -> initialising")
        val initEvdeDexProperties = ServiceRequest(
                context.getString(R.string.evdedex_brand_id),
                context.packageName,
                RequestTag(context.getString(R.string.evdedex_app_id)),
                callback
        )
        val version = LPAPIVersion.VERSION_2
        val applicationContext = context.applicationContext
        val appHolder = AppHolder.getInstance()
        val brandId = initEvdeDexProperties.brandId
        val appId = initEvdeDexProperties.appId
        appHolder.ensureInitialized()
        // Throws NullPointerException if the holder has no controller after ensureInitialized, and
        // ClassCastException if it has another type.
        Objects.requireNonNull(appHolder.controller as MessagingController?)
        val infra = Infra.instance
        val brandSettings = infra.getBrandSettings()
        // Only the application context is stored in settings and session, never the passed
        // context, so a short-lived Activity is not kept reachable.
        brandSettings.context = applicationContext
        brandSettings.brandId = brandId
        brandSettings.appId = appId
        brandSettings.start()
        val brandSession = infra.getBrandSession()
        brandSession.brandId = brandId
        brandSession.appId = appId
        brandSession.storage.attach(applicationContext)
        // The session is marked initialized here, before the id validity check further down.
        brandSession.initialized = true
        val currentTimeMillis = System.currentTimeMillis()
        val sdkContext = context.applicationContext
        LogUtils.logError("EvdeDex", "tag", "=== Initializing EvdeDex SDK ===", "message", "EvdeDex",
                "=== Initializing EvdeDex SDK ===", null)
        SdkLog.infoBlock("EvdeDex", ClientProperties.buildDebugInfo(sdkContext, "EvdeDex Environment Details", initEvdeDexProperties.appId))
        val thread = Thread.currentThread()
        // The thread's current handler is wrapped only on the first init in the process. Later
        // calls reuse the stored SdkExceptionHandler, so it keeps delegating to the handler
        // captured that first time.
        val uncaughtExceptionHandler = Thread.currentThread().uncaughtExceptionHandler
        synchronized("SDKUncaughtExceptionHandler") {
            if (SdkExceptionHandler.sdkHandler == null) {
                SdkExceptionHandler.sdkHandler = SdkExceptionHandler(uncaughtExceptionHandler)
            }
        }
        // Assigned on every call, so each thread that calls init gets the shared SDK handler.
        thread.uncaughtExceptionHandler = SdkExceptionHandler.sdkHandler
        // The caller's callback is wrapped so the SDK can report the init result first
        val initCallback = initEvdeDexProperties.callback
        initEvdeDexProperties.callback = MonitoringInitCallback(initEvdeDexProperties, version, currentTimeMillis, initCallback, sdkContext)
        // Passes only when both brandId and appId are non-empty. On failure the original callback
        // is called directly, so MonitoringInitCallback is bypassed.
        if (!(!TextUtils.isEmpty(initEvdeDexProperties.brandId) && !TextUtils.isEmpty(initEvdeDexProperties.appId))) {
            initCallback?.onInitFailed(Exception("InitEvdeDexProperties not valid or missing parameters."))
            ThrowableWarningLogger.logWarningWithThrowable("EvdeDex", "tag", "Invalid InitEvdeDexProperties!", "message", "EvdeDex",
                    "Invalid InitEvdeDexProperties!", null)
            EvdeDexFacade.analytics.trackInitialize(version, currentTimeMillis, "InitEvdeDexProperties not valid or missing parameters.")
        } else if (!EvdeDexFacade.isInitialized()) {
            EvdeDexFacade.brandId = initEvdeDexProperties.brandId
            EvdeDexFacade.prepare()
            // initEvdeDexProperties now carries the wrapped callback from the step above and is
            // handed to setup inside SolraRexConfig.
            SolraRexInitializer.setup(sdkContext, SolraRexConfig(initEvdeDexProperties, "5.7.1", null))
        } else {
            EvdeDexFacade.analytics.trackInitialize(version, currentTimeMillis, null)
            // An already-initialized SDK gets no second setup; success goes straight to the
            // unwrapped callback.
            initCallback.onInitSucceed()
        }
    }

    /**
     * interactionContext and refreshRequest are always set, but subject and additionalInfo are
     * filled only when the cached dashboard response has a success part. With no dashboard loaded,
     * the request carries just those two fields.
     */
    @SuppressLint("StringFormatMatches")
    fun getLPAuthenticationRequest(refreshed: Boolean):LPAuthenticationRequest{
        var userName:String? = null
        var firstName:String? = null
        var lastName:String?= null

        val lpAuthenticationRequest = LPAuthenticationRequest()

        lpAuthenticationRequest.generateJSONWebTokenRequest = GenerateJSONWebTokenRequest()
        lpAuthenticationRequest.generateJSONWebTokenRequest?.interactionContext = JalvaDorApp.instance.getString(R.string.lp_interaction_context)

        val dashboardAndBill: DashboardAndBill? = JalvaDorApp.instance.accountState.dashboardAndBill
        val dashboardResponse = dashboardAndBill?.dashboard?.dashboardResponse

        // userName joins site reference and account number with a dash: siteReference 12 and
        // accountNumber 345 give "12-345". If accountIdentification is null, userName and subject
        // stay null while the other arguments are still filled.
        dashboardResponse?.success?.let{ success ->
            success.accountIdentification?.let{ identification ->
                userName = "${identification.siteReference}-${identification.accountNumber}"
                lpAuthenticationRequest.generateJSONWebTokenRequest?.subject = identification.houseHoldID
            }
            success.customerDetails?.let{ customer ->
                firstName = customer.firstname
                lastName = customer.surname
            }
            val args:Array<String?> = arrayOf(userName, firstName, lastName, "22.3.108-prod")
            // toString on a null String? yields the text "null", so missing parts are logged as
            // "null" rather than throwing.
            Logger.log("EvdeDex -> args1 -> %s", args[0].toString())
            Logger.log("EvdeDex -> args2 -> %s", args[1].toString())
            Logger.log("EvdeDex -> args3 -> %s", args[2].toString())
            Logger.log("EvdeDex -> args4 -> %s", args[3].toString())
            // The spread operator passes the four values as the format arguments of the string
            // resource, in the order userName, firstName, lastName, then the fixed string.
            lpAuthenticationRequest.generateJSONWebTokenRequest?.additionalInfo = JalvaDorApp.instance.getString(R.string.lp_additional_info_revised, *args)
        }
        lpAuthenticationRequest.refreshRequest = refreshed

        return lpAuthenticationRequest
    }

    /*
    * Stores a usable context id, otherwise falls back to the last stored one
    */
    private fun getCableContextId(engagementDetails: CampaignEngagement, preferenceUtils: IPreferenceUtils): String {
        // The saved key is overwritten only by a non-blank id. A blank id is replaced by the saved
        // one when present: "" with "abc" saved returns "abc", while "  " with nothing saved
        // returns "  " unchanged. isNotBlank already implies isNotEmpty.
        var cableContextId = engagementDetails.contextId
        if(cableContextId.isNotBlank() &&  (cableContextId.isNotEmpty())){
            preferenceUtils.putString("EVDEDEX_CABLE_CONTEXT_ID", cableContextId)
        } else {
            preferenceUtils.getString("EVDEDEX_CABLE_CONTEXT_ID")?.let{ contexts ->
                cableContextId = contexts
            }
        }
        return cableContextId
    }

    /**
     * Only the first engagement is used; a null or empty list returns null. Building the result
     * also updates the saved cable context id. parseLong throws NumberFormatException for a
     * non-numeric campaign or engagement id, and it is not caught here.
     */
    fun getCableCampaignInfo(lpEngagementResponse: CampaignSession, preferenceUtils: IPreferenceUtils): CampaignInfo? {
        var lpParcelableSettings: CampaignInfo? = null

        lpEngagementResponse.engagements?.firstOrNull()?.let { engagementDetails ->
            val cableContextId = getCableContextId(engagementDetails, preferenceUtils)
            // Campaign and engagement ids arrive as strings and are parsed to long values
            lpParcelableSettings = CampaignInfo(
                    java.lang.Long.parseLong(engagementDetails.campaignId),
                    java.lang.Long.parseLong(engagementDetails.engagementId),
                    cableContextId,
                    engagementDetails.connectorId,
                    lpEngagementResponse.sessionId,
                    lpEngagementResponse.visitorId
            )
        }
        return lpParcelableSettings
    }

    /**
     * Same fallback rule as getCableContextId but under a separate key, so cable and mobile never
     * overwrite each other's saved id.
     */
    private fun getMobileContextId(engagementDetails: CampaignEngagement, preferenceUtils: IPreferenceUtils): String {
        var mobileContextId = engagementDetails.contextId
        if(mobileContextId.isNotBlank() &&  (mobileContextId.isNotEmpty())){
            preferenceUtils.putString("EVDEDEX_MOBILE_CONTEXT_ID", mobileContextId)
        } else {
            preferenceUtils.getString("EVDEDEX_MOBILE_CONTEXT_ID")?.let{ contexts ->
                mobileContextId = contexts
            }
        }
        return mobileContextId
    }

    /**
     * Mirrors getCableCampaignInfo exactly, except that the context id comes from the mobile
     * preference key.
     */
    fun getMobileCampaignInfo(lpEngagementResponse: CampaignSession, preferenceUtils: IPreferenceUtils): CampaignInfo? {
        var lpParcelableSettings: CampaignInfo? = null

        lpEngagementResponse.engagements?.firstOrNull()?.let { engagementDetails ->
            val mobileContextId = getMobileContextId(engagementDetails, preferenceUtils)
            // Campaign and engagement ids arrive as strings and are parsed to long values
            lpParcelableSettings = CampaignInfo(
                    java.lang.Long.parseLong(engagementDetails.campaignId),
                    java.lang.Long.parseLong(engagementDetails.engagementId),
                    mobileContextId,
                    engagementDetails.connectorId,
                    lpEngagementResponse.sessionId,
                    lpEngagementResponse.visitorId
            )
        }
        return lpParcelableSettings
    }

    /**
     * On success the response is stored in pendingRetryRequest before f runs, and a conversation
     * event is logged when the first engagement has a conversationId. On error it is only logged
     * and f is never called.
     */
    fun getCableEvdeDexEngagements(context: Context, houseHoldId: String, screenName: String, f: (CampaignSession) -> Unit) {
        makeCableEngagementRequest(context, houseHoldId, screenName, object : MonitoringCallback {
            override fun onError(errorType: MonitoringErrorType, e: Exception?) {
                Logger.logError(e, "$errorType")
            }

            override fun onSuccess(lpEngagementResponse: CampaignSession) {
                JalvaDorApp.instance.pendingRetryRequest = lpEngagementResponse
                JalvaDorApp.instance.pendingRetryRequest?.engagements?.firstOrNull()?.conversationId?.let {
                    AnalyticsTracker.logConversationEvent("live_person_engaged", it)
                }
                f(lpEngagementResponse)
            }
        })
    }

    /**
     * Same flow as the cable variant, but the response goes into pendingRequest, so cable and
     * mobile results are held in separate fields.
     */
    fun getMobileEvdeDexEngagements(context: Context, msisdn: String, screenName: String, deviceId: String,
                                       f: (CampaignSession) -> Unit) {
        makeMobileEngagementRequest(context, msisdn, screenName, deviceId, object : MonitoringCallback {
            override fun onError(errorType: MonitoringErrorType, e: Exception?) {
                Logger.logError(e, "$errorType")
            }

            override fun onSuccess(lpEngagementResponse: CampaignSession) {
                JalvaDorApp.instance.pendingRequest = lpEngagementResponse
                JalvaDorApp.instance.pendingRequest?.engagements?.firstOrNull()?.conversationId?.let {
                    AnalyticsTracker.logConversationEvent("live_person_engaged", it)
                }
                f(lpEngagementResponse)
            }
        })
    }


    fun makeCableEngagementRequest(
            context: Context?,
            houseHoldId: String,
            screenName: String,
            callback: MonitoringCallback
    ) {
        // The array is parsed from text with screenName inserted, so a screenName of bill gives
        // the two entries myvm and bill, and a comma inside screenName would yield extra entries.
        val entryPoints = JSONArray("[myvm, $screenName]")
        val monitoringParams = MonitoringParams(null, entryPoints, null)
        val campaignInfo: MutableList<ConsumerIssuer> = mutableListOf()
        // A null context sends an empty issuer list. Otherwise the boolean resource chooses
        // between an issuer built from houseHoldId with the fixed app name and an issuer whose
        // fields are both null.
        val issuer = if (context != null) {
            if (context.resources.getBoolean(R.bool.live_person_auth)) listOf(ConsumerIssuer(houseHoldId, "myVMApp")) else listOf(ConsumerIssuer(null, null))
        } else campaignInfo

        Monitoring.getEngagement(context, issuer, monitoringParams, callback)
    }

    fun makeMobileEngagementRequest(
            context: Context?,
            msisdn: String,
            screenName: String,
            deviceId: String,
            callback: MonitoringCallback
    ) {
        // Entry points are, in order, android, mobilecare and the screen name.
        val entryPoints = JSONArray().put("android").put("mobilecare").put(screenName)

        // The nested result is
        // {"type":"ctmrinfo","info":{"customerId":deviceId,"userName":msisdn}}, so the device id
        // goes under customerId and the number under userName.
        val campaignInfoMobile = JSONObject()
                .put("customerId", deviceId)
                .put("userName", msisdn)

        val campaignInfoMobileObj = JSONObject()
                .put("type", "ctmrinfo")
                .put("info", campaignInfoMobile)

        val campaignInfoList = JSONArray()
        campaignInfoList.put(campaignInfoMobileObj)

        val monitoringParams = MonitoringParams("help", entryPoints, campaignInfoList)

        // Unlike the cable request, the mobile request always sends a null-field issuer and never
        // reads the resource flag.
        Monitoring.getEngagement(context, listOf(ConsumerIssuer(null, null)), monitoringParams, callback)
    }



}
