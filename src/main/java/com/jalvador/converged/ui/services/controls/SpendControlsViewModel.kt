/*
 * Backs a mobile services screen. It turns a set of service rules into shared view objects, reads
 * and toggles network services and the roaming profile through repositories, and publishes the
 * results as LiveData. Network calls run on the IO scope, and each LiveData write is moved back
 * onto the main scope, so observers get screen states in uiState and single view changes in
 * updatedService. The same view instances are changed in place and sent again, so a change reaches
 * the screen only when it is wrapped in a new DataEvent. Countdown timers are kept under string
 * keys in countdowns, matched by four running flags and four time-left LiveData, and their start
 * times are saved per selected msisdn through countdownUtils.
 */
package com.jalvador.converged.ui.services.controls

import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.headers.ApiRequestHeaders
import analytics.events.AnalyticsTracker
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.services.model.mobileservices.AccessLevel
import com.jalvador.converged.ui.services.model.mobileservices.NetworkServiceType
import com.jalvador.converged.ui.services.model.mobileservices.Service
import com.jalvador.converged.ui.services.model.views.IntCallBarringServicesView
import com.jalvador.converged.ui.services.model.views.ParentalControlServicesView
import com.jalvador.converged.ui.services.model.views.PremiumCallBarringView
import com.jalvador.converged.ui.services.model.views.RoamingServicesView
import com.jalvador.converged.ui.services.model.views.ServicesView
import com.jalvador.converged.ui.services.model.views.VoicemailServicesView
import com.jalvador.converged.ui.services.model.views.WifiHotspotsServicesView
import com.jalvador.converged.util.countdown.CountdownUtils
import com.jalvador.dev.virginmobile.data.enumtype.MARoaming
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * All repositories, scopes, preferences and the countdown helper are taken from the injector once,
 * at construction.
 */
internal class SpendControlsViewModel(dependencyInjector: DependencyInjector) : ViewModel() {

    /**
     * Becomes true after the first roaming read failure that is not retried as a 401. While it is
     * true, a later failure only shows the switch again instead of the retry UI. Nothing in this
     * class sets it back to false.
     */
    var getRoamingDataApiRetry = false
    /**
     * Key under which countdown start times are saved and read. While it is null,
     * setCountdownStartDateTime does nothing and the elapsed time is asked for with a null msisdn.
     */
    private var selectedMsisdn: String? = null
    /**
     * Same role as getRoamingDataApiRetry, but for the roaming change request in
     * setSubscriberRoamingProfile.
     */
    var setRoamingApiRetry = false
    private val roamingRepo = dependencyInjector.getRoamingRepository()
    private val uiScope = CoroutineScope(dependencyInjector.getMainScope())
    private val authRepo = dependencyInjector.getAuthenticationRepo()
    /**
     * Public, so callers can read and change its flags directly. The other views are private and
     * change only through the methods here.
     */
    val roamingView: RoamingServicesView = RoamingServicesView()
    /**
     * Holds the last type passed to setNetworkServices until resetNetworkServiceType puts it back
     * to UNDEFINED.
     */
    var setNetworkServiceType: NetworkServiceType = NetworkServiceType.UNDEFINED
    /**
     * Milliseconds in one second. It is used both as the tick interval and to convert between
     * seconds and milliseconds.
     */
    private val oneSecond: Long = 1000
    private val _parentalControlCountdownTimeLeft: MutableLiveData<Int> = MutableLiveData()
    val parentalControlCountdownTimeLeft : LiveData<Int> get() = _parentalControlCountdownTimeLeft
    private val _premiumCallBarringTimeLeft: MutableLiveData<Int> = MutableLiveData()
    val premiumCallBarringTimeLeft : LiveData<Int> get() = _premiumCallBarringTimeLeft
    private val _uiState: MutableLiveData<SpendControlsUiState> = MutableLiveData()
    val uiState: LiveData<SpendControlsUiState> get() = _uiState
    private val _intCallBarCountdownTimeLeft: MutableLiveData<Int> = MutableLiveData()
    val intCallBarCountdownTimeLeft : LiveData<Int> get() = _intCallBarCountdownTimeLeft
    private val _roamingCountdownTimeLeft: MutableLiveData<Int> = MutableLiveData()
    val roamingCountdownTimeLeft : LiveData<Int> get() = _roamingCountdownTimeLeft
    /**
     * One timer per countdown key. startCountdown cancels and replaces an existing entry.
     * resetServicesCountdowns cancels every timer but leaves the entries in the map.
     */
    var countdowns: MutableMap<String, CountDownTimer> = mutableMapOf()
    private val ioScope = CoroutineScope(dependencyInjector.getIoScope())
    private val mobileLoginRepo = dependencyInjector.getLoginRepository(false)
    /**
     * Carries one ServicesView per change. Each write wraps the same mutable view instance in a
     * new DataEvent.
     */
    private val _updatedService = MutableLiveData<DataEvent<ServicesView>>()
    val updatedService: LiveData<DataEvent<ServicesView>> get() = _updatedService
    private val mobileNetworkServicesRepo = dependencyInjector.getMobileNetworkServicesRepo()
    var setSubscriberRoleData = MutableLiveData<Resource<Basic>>()
    private var voicemailView: VoicemailServicesView = VoicemailServicesView()
    private val wifiHotspotsView: WifiHotspotsServicesView =
        WifiHotspotsServicesView()
    private val intCallBarringView: IntCallBarringServicesView =
        IntCallBarringServicesView()
    private val premiumCallBarringView: PremiumCallBarringView =
        PremiumCallBarringView()
    var intCallBarringSuccessData = MutableLiveData<DataEvent<Resource<Boolean>>>()
    private val parentalControlsView: ParentalControlServicesView =
        ParentalControlServicesView()
    /**
     * Assigned only by getServicesBasedOnRules.
     */
    private lateinit var serviceList: List<ServicesView>
    private val deviceRepo = dependencyInjector.getDeviceRepository()
    private val sharedPreferences = dependencyInjector.getPreferencesUtils()
    private val countdownUtils = dependencyInjector.getCountdownUtils()

    /**
     * These flags follow the timers in countdowns. startCountdown sets them, and they are cleared
     * when a timer finishes or by resetServicesCountdowns.
     */
    private var isParentalControlCountdownRunning = false
    private var isIntCallBarCountdownRunning = false
    private var isPremiumCallBarringCountdownRunning = false
    private var isRoamingCountdownRunning = false

    /**
     * Keys other than the four known ones are ignored, so a misspelled key sets no flag.
     */
    private fun setCountdownFlagRunning(countdownType: String, isRunning: Boolean) {
        when (countdownType) {
            "PARENTAL_CONTROL_COUNTDOWN" -> isParentalControlCountdownRunning = isRunning
            "INT_CALL_BAR_COUNTDOWN" -> isIntCallBarCountdownRunning = isRunning
            "PREMIUM_CALL_BAR_COUNTDOWN" -> isPremiumCallBarringCountdownRunning = isRunning
            "ROAMING_COUNTDOWN" -> isRoamingCountdownRunning = isRunning
        }
    }

    /**
     * Any key other than the four known ones reads as not running.
     */
    fun getCountdownFlagRunning(countdownType: String): Boolean {
        return when (countdownType) {
            "PARENTAL_CONTROL_COUNTDOWN" -> isParentalControlCountdownRunning
            "INT_CALL_BAR_COUNTDOWN" -> isIntCallBarCountdownRunning
            "PREMIUM_CALL_BAR_COUNTDOWN" -> isPremiumCallBarringCountdownRunning
            "ROAMING_COUNTDOWN" -> isRoamingCountdownRunning
            else -> false
        }
    }

    /**
     * Reads the on or off status of each network service for the e-care number and posts it as
     * NetworkServices. Returns at once when no e-care msisdn is stored.
     */
    fun getNetworkServices() {
        if (!isEcareAuthentication()) return
        // The headers are built before the coroutine so that the token can be added to this same
        // map inside it.
        val deviceHeaders = ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId())
        val mobileMsisdn = getMobileOAuthMsisdn()
        // The value is a String? read from preferences. The unchecked cast below lets it pass as
        // Map<String, String>.
        val msisdn = mapOf("msisdn" to mobileMsisdn)

        ioScope.launch {
            val oauthToken = authRepo.getDefaultOAuthToken()

            // The raw access token goes into Authorization with no Bearer prefix. When there is no
            // token but there is an error, the error is posted as Error on the main scope and
            // execution continues to the fetch below.
            oauthToken.data?.access_token?.let { token ->
                deviceHeaders["Authorization"] = token
            } ?: oauthToken.errorResponse?.let { error ->
                uiScope.launch {
                    _uiState.value = SpendControlsUiState.Error(DataEvent(error))
                }
            }

            @Suppress("UNCHECKED_CAST")
            val networkServicesData = mobileNetworkServicesRepo.fetchNetworkServices(deviceHeaders, msisdn as Map<String, String>)
            uiScope.launch {
                // Only SUCCESS is handled. Error and loading results post nothing.
                when (networkServicesData.status) {
                    Resource.Status.SUCCESS -> {
                        networkServicesData.data?.let {
                            // Each service maps to a type and an active flag. An unknown type ID
                            // becomes UNDEFINED, and only the exact status string Active counts as
                            // on, so a status of Inactive gives false.
                            _uiState.value = SpendControlsUiState.NetworkServices(it.networkServices.map { service ->
                                NetworkServiceModel(
                                    NetworkServiceType.from(service.networkServiceTypeID) ?: NetworkServiceType.UNDEFINED,
                                    service.networkServiceStatus == "Active"
                                )
                            })
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Replaces the premium call barring switch with its retry button and logs a retry action.
     */
    fun setPremiumCallBarringError() {
        AnalyticsTracker.logDynatraceAction("mobile.plan.spendcontrols.premiumcallbarring.retry", null)
        premiumCallBarringView.premiumCallBarringSwitchVisibility = false
        premiumCallBarringView.premiumCallBarringRetryButtonVisibility = true
        _updatedService.value = DataEvent(premiumCallBarringView)
    }

    /**
     * The switch and the retry button are always shown as opposites. Passing true shows retry and
     * hides the switch; passing false does the reverse.
     */
    fun displayRoamingError(visibility : Boolean){
        roamingView.roamingSwitchVisibility = !visibility
        roamingView.roamingRetryButtonVisibility = visibility
        _updatedService.value = DataEvent(roamingView)
    }

    /**
     * Sets the enabled state of the roaming, voicemail, Wi-Fi hotspot and premium call barring
     * controls. International call barring and parental controls are not changed here.
     */
    fun enableSpendControls(enable: Boolean) {
        enableRoaming(enable)
        enableVoiceMail(enable)
        enableWifiHotspot(enable)
        enablePremiumCallBarring(enable)
    }

    /**
     * Delegates to countdownUtils with the selected msisdn, which may still be null.
     */
    fun getCountdownTimeElapsed(countdownType: String): Int {
        return countdownUtils.getCountdownTimeElapsed(countdownType, selectedMsisdn)
    }

    /**
     * Builds the visible service list and stores it in serviceList. Each call replaces the
     * previous list.
     */
    fun getServicesBasedOnRules(serviceRules: Set<Service>) : List<ServicesView>{
        val rules = initServiceViewsList(serviceRules)
        serviceList = rules
        return serviceList
    }

    /**
     * Reads or changes the roaming profile for the selected balance and posts the result. With
     * MARoaming.Unknown it acts as a read and sets the switch from the returned flag. Without a
     * balance it sends no request, shows the retry UI and posts a generic RoamingError.
     */
    fun getSubscriberRoamingProfile(
        balance: BalanceHolder?,
        urlMap: Map<String, String?>,
        action: MARoaming
    ) {
        val deviceHeaders = ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId())
        val mobileMsisdn = getMobileOAuthMsisdn()
        // Set inside the msisdn let below. It decides whether the body carries the balance token
        // or the request carries a bearer header.
        var isCalledFromEcare = false

        // A missing URL key becomes an empty string rather than null.
        val getSubscriberRoamingApiUrl = urlMap["GetRoamingProfile"].orEmpty()

        // An e-care session sends only the msisdn; otherwise the mobile login data is posted
        val postData = mobileMsisdn?.let { msisdn ->
            isCalledFromEcare = true
            mapOf("msisdn" to msisdn)
        } ?: mobileLoginRepo.getMobileAuthData()?.toMap()

        balance?.let {
            // The body is a copy of postData in which msisdn is overwritten with the selected
            // balance's number, so for an e-care session the stored msisdn is replaced. If
            // postData is null, the method returns here without posting anything.
            val data = postData?.toMutableMap<String, String?>()?.apply {
                put("msisdn", it.selectedBalance?.msisdn)

                if (!isCalledFromEcare) {
                    // Only requests outside an e-care session carry the balance token in the body.
                    put("token", it.selectedBalance?.token)
                }

                put("action", action.value)
            } ?: return

            ioScope.launch {
                // An e-care session sends its bearer token with the read.
                if (isCalledFromEcare) {
                    authRepo.getDefaultOAuthToken().data?.access_token?.let { token ->
                        deviceHeaders["Authorization"] = "Bearer $token"
                    }
                }
                // The unchecked cast lets possibly null values from the balance pass as a
                // Map<String, String>.
                @Suppress("UNCHECKED_CAST")
                val profileData = roamingRepo.fetchRoamingProfile(
                    deviceHeaders, data as Map<String, String>, getSubscriberRoamingApiUrl
                )
                uiScope.launch {
                    // LOADING and any other status post nothing.
                    when (profileData.status) {
                        Resource.Status.SUCCESS -> {
                            // Only a read (Unknown action) sets the switch from the network's flag.
                            if (action == MARoaming.Unknown) {
                                // Hides a retry button left over from an earlier failure before
                                // the switch is set.
                                displayRoamingError(false)
                                // A flag that typeMap does not know maps to null, which is not
                                // Enabled, so it turns the switch off.
                                profileData.data?.roamingFlag?.let { flag ->
                                    setRoamingSwitch(MARoaming.typeMap[flag] == MARoaming.Enabled)
                                }
                            }
                            // Every successful call, whether a read or a change, posts
                            // NetworkRoaming.
                            profileData.data?.let { roaming ->
                                _uiState.value = SpendControlsUiState.NetworkRoaming(DataEvent(roaming))
                            }
                        }
                        Resource.Status.ERROR -> {
                            val error = profileData.errorResponse
                            // A 401 is retried only in an e-care session. handleMobile401 reruns
                            // this method with the same balance and action, but only when urlMap
                            // holds the refresh details.
                            if (error?.responseCode == 401 && isCalledFromEcare) {
                                handleMobile401(urlMap, authRepo.getDefaultOAuthToken().data) { urlMaps, _ ->
                                    getSubscriberRoamingProfile(
                                        it,
                                        urlMaps,
                                        action
                                    )
                                }
                            } else if (!getRoamingDataApiRetry) {
                                // Only a generic error saves the roaming countdown start time for
                                // the selected msisdn. The timer itself is not started here.
                                if (error?.errorCode == ErrorCode.GENERIC) {
                                    setCountdownStartDateTime("ROAMING_COUNTDOWN")
                                }
                                // The first failure that is not a 401 retry shows the retry UI and
                                // posts RoamingError. Later failures only show the switch again.
                                getRoamingDataApiRetry = true
                                displayRoamingError(true)
                                error?.let { errorResponse ->
                                    _uiState.value = SpendControlsUiState.RoamingError(
                                        DataEvent(errorResponse)
                                    )
                                }
                            } else {
                                displayRoamingError(false)
                            }
                        }
                        else -> {}
                    }
                }
            }
        } ?: kotlin.run {
            // Reached only when balance is null.
            displayRoamingError(true)
            _uiState.value = SpendControlsUiState.RoamingError(
                DataEvent(ErrorResponse(errorCode = ErrorCode.GENERIC))
            )
        }
    }

    /**
     * Sets the switch to the opposite of its stored state and emits the view. The other reset
     * methods work the same way on their own views.
     */
    fun resetParentalControlSwitch() {
        setParentalControlSwitch(!parentalControlsView.parentalControlSwitchChecked)
    }

    fun resetInternationalCallBarringSwitch() {
        setInternationalCallBarringSwitch(!intCallBarringView.intCallBarSwitchChecked)
    }

    fun resetPremiumCallBarringSwitch() {
        setPremiumCallBarringSwitch(!premiumCallBarringView.premiumCallBarringSwitchChecked)
    }

    fun resetRoamingSwitch() {
        setRoamingSwitch(!roamingView.roamingSwitchChecked)
    }

    /**
     * Cancels each stored timer and clears its flag. The map entries and the saved start times
     * stay.
     */
    fun resetServicesCountdowns() {
        countdowns.forEach {
            (it.value).cancel()
            setCountdownFlagRunning(it.key, false)
        }
    }

    fun setInternationalCallBarringSwitch(status: Boolean) {
        intCallBarringView.intCallBarSwitchChecked = status
        _updatedService.value = DataEvent(intCallBarringView)
    }

    fun resetNetworkServiceType() {
        setNetworkServiceType = NetworkServiceType.UNDEFINED
    }

    /**
     * Turns one network service on or off for the e-care number. Analytics and
     * setNetworkServiceType are set before the request, so they take effect even when the call
     * fails. On success the matching view or LiveData is updated, and turning a service off saves
     * the start time of its countdown.
     */
    fun setNetworkServices(type: NetworkServiceType, enable: Boolean) {
        val deviceHeaders = ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId())
        val mobileMsisdn = getMobileOAuthMsisdn()
        // ENABLED or DISABLED is the action word sent in the request body.
        val action = if (enable) "ENABLED" else "DISABLED"
        val serviceName = type.serviceName
        // The msisdn can be null here. The unchecked cast below lets it pass as a string value.
        val body = mapOf(
            "msisdn" to mobileMsisdn,
            "action" to action,
            "type" to serviceName
        )
        setNetworkServiceType = type
        logSetServiceCustomEvent(type, enable)
        logSetServiceAdditionalParams(type, enable)

        ioScope.launch {
            val oauthToken = authRepo.getDefaultOAuthToken()

            // Same token handling as in getNetworkServices, except that a missing token is posted
            // as ToggleError. The request is still sent afterwards.
            oauthToken.data?.access_token?.let { token ->
                deviceHeaders["Authorization"] = token
            } ?: oauthToken.errorResponse?.let { error ->
                uiScope.launch {
                    _uiState.value = SpendControlsUiState.ToggleError(DataEvent(error))
                }
            }

            @Suppress("UNCHECKED_CAST")
            val basicData = mobileNetworkServicesRepo.fetchBasic(deviceHeaders, body as Map<String, String>)
            uiScope.launch {
                when(basicData.status) {
                    Resource.Status.SUCCESS -> {
                        // The updates for each type run only when the response has data, but
                        // ToggleService is posted on any SUCCESS.
                        basicData.data?.let {
                            when(type) {
                                NetworkServiceType.INT_CALL_BARRING -> {
                                    // International call barring reports through
                                    // intCallBarringSuccessData rather than through its view. The
                                    // two cases below set their switch instead.
                                    uiScope.launch {
                                        intCallBarringSuccessData.value = DataEvent(Resource.success(enable))
                                        // Turning a service off saves a start time for its
                                        // countdown. The timer is started by another caller
                                        // through startCountdown.
                                        if(!enable) setCountdownStartDateTime("INT_CALL_BAR_COUNTDOWN")
                                    }
                                }
                                NetworkServiceType.PARENTAL_CONTROL -> {
                                    uiScope.launch {
                                        setParentalControlSwitch(enable)
                                        if(!enable) setCountdownStartDateTime("PARENTAL_CONTROL_COUNTDOWN")
                                    }
                                }
                                NetworkServiceType.PREMIUM_CALL_BARRING -> {
                                    uiScope.launch {
                                        setPremiumCallBarringSwitch(enable)
                                        if(!enable) setCountdownStartDateTime("PREMIUM_CALL_BAR_COUNTDOWN")
                                    }
                                }
                                else -> {}
                            }
                        }
                        // The toggled type and flag come from the request, not from the response.
                        _uiState.value = SpendControlsUiState.ToggleService(DataEvent(NetworkServiceModel(type, enable)))
                    }
                    else -> {
                        // A missing error body becomes a generic error, so observers always
                        // receive an ErrorResponse.
                        _uiState.value = SpendControlsUiState.ToggleError(
                            DataEvent(basicData.errorResponse ?: ErrorResponse(errorCode = ErrorCode.GENERIC))
                        )
                    }
                }
            }
        }
    }

    /**
     * Maps the role string to a plan status value. Any string other than FullAccess or Restricted
     * counts as a non-family plan.
     */
    fun logRoleAdditionalParams(roleType: String) {
        val roleValue: AdditionalParamsValue = when (roleType) {
            "FullAccess" -> AdditionalParamsValue.Mobile_Services_FamilyPlan_Manager
            "Restricted" -> AdditionalParamsValue.Mobile_Services_FamilyPlan_Restricted
            else -> AdditionalParamsValue.Mobile_Services_NonFamilyPlan
        }
        AnalyticsTracker.logAdditionalParams(
            "Nav_Mobile_Services",
            AdditionalParamsKey.Mobile_Services_FamilyPlanStatus to roleValue
        )
    }

    /**
     * Only the three service types that can be toggled produce an event. Any other type logs
     * nothing.
     */
    private fun logSetServiceCustomEvent(networkServiceType: NetworkServiceType, enable: Boolean) {
        val actionEvent = when(networkServiceType) {
            NetworkServiceType.INT_CALL_BARRING ->
                if(enable) "Mobile_Services_IntlCallBar_Turn_On"
                else "Mobile_Services_IntlCallBar_Turn_Off"
            NetworkServiceType.PREMIUM_CALL_BARRING ->
                if(enable) "Mobile_Services_PremCallBar_Turn_On"
                else "Mobile_Services_PremCallBar_Turn_Off"
            NetworkServiceType.PARENTAL_CONTROL ->
                if(enable) "Mobile_Services_ParentalCtrl_Turn_On"
                else "Mobile_Services_ParentalCtrl_Turn_Off"
            else -> null
        }
        actionEvent?.let {
            trackActionGA(it)
        }
    }

    /**
     * Follows the same mapping as logSetServiceCustomEvent, but logs an additional parameter value
     * instead of an event.
     */
    private fun logSetServiceAdditionalParams(networkServiceType: NetworkServiceType, enable: Boolean) {
        val serviceValue = when(networkServiceType) {
            NetworkServiceType.INT_CALL_BARRING ->
                if(enable) AdditionalParamsValue.Intl_Call_Bar_On
                else AdditionalParamsValue.Intl_Call_Bar_Off
            NetworkServiceType.PREMIUM_CALL_BARRING ->
                if(enable) AdditionalParamsValue.Premium_Call_Bar_On
                else AdditionalParamsValue.Premium_Call_Bar_Off
            NetworkServiceType.PARENTAL_CONTROL ->
                if(enable) AdditionalParamsValue.Parental_Controls_On
                else AdditionalParamsValue.Parental_Controls_Off
            else -> null
        }
        serviceValue?.let {
            AnalyticsTracker.logAdditionalParams(
                "Nav_Mobile_Services",
                AdditionalParamsKey.Mobile_Services_Toggles to it
            )
        }
    }

    /**
     * Any stored msisdn counts as an e-care session. Only a null read gives false.
     */
    private fun isEcareAuthentication(): Boolean {
        val mobileMsisdn = sharedPreferences.getString("ECARE_OAUTH_MSISDN")
        return mobileMsisdn != null
    }

    /**
     * Read again on each call, so the next request picks up any change in preferences.
     */
    private fun getMobileOAuthMsisdn(): String? = sharedPreferences.getString("ECARE_OAUTH_MSISDN")

    // Refreshes the token and runs the request again when the refresh details are available
    private suspend fun handleMobile401(
        urlMap: Map<String, String?>,
        token: OAuthToken?,
        actionToBePerformedAfterMobile401: (urlMap: Map<String, String?>, token: OAuthToken?) -> Unit) {
        // A refresh needs both authHeaderValue and refreshUrl in urlMap. If either is missing, the
        // request is not rerun and no error is posted.
        val isAuthHeaderAndUrlNull =
            urlMap["authHeaderValue"] == null || urlMap["refreshUrl"] == null
        if (isAuthHeaderAndUrlNull) {
            uiScope.launch { }
        } else {
            // The new token is requested with the refresh token of the current default token. The
            // callbacks in this class ignore the token argument, and the rerun reads the default
            // token again itself.
            val newToken = authRepo.getOAuthToken(token?.refresh_token)
            actionToBePerformedAfterMobile401(urlMap, newToken.data)
        }
    }

    /**
     * Does nothing until setSelectedMsisdn has provided a number.
     */
    private fun setCountdownStartDateTime(countdownType: String) {
        selectedMsisdn?.let { msisdn ->
            countdownUtils.setCountdownStartDateTime(countdownType, msisdn)
        }
    }

    /**
     * Stores the checked state on the shared parental controls view and emits it.
     */
    fun setParentalControlSwitch(status: Boolean) {
        parentalControlsView.parentalControlSwitchChecked = status
        _updatedService.value = DataEvent(parentalControlsView)
    }

    /**
     * Stores the checked state on the shared premium call barring view and emits it.
     */
    fun setPremiumCallBarringSwitch(status: Boolean) {
        premiumCallBarringView.premiumCallBarringSwitchChecked = status
        _updatedService.value = DataEvent(premiumCallBarringView)
    }

    /**
     * Stores the checked state on the shared roaming view and emits it.
     */
    fun setRoamingSwitch(status: Boolean) {
        roamingView.roamingSwitchChecked = status
        _updatedService.value = DataEvent(roamingView)
    }

    /**
     * Changes only switch visibility. The retry button keeps its current state.
     */
    fun setRoamingVisibility(status: Boolean) {
        roamingView.roamingSwitchVisibility = status
        _updatedService.value = DataEvent(roamingView)
    }

    /**
     * Must be called before countdown start times are saved or read, so that they are tied to a
     * number.
     */
    fun setSelectedMsisdn(selectedMsisdn: String?) {
        this.selectedMsisdn = selectedMsisdn
    }

    /**
     * LOADING hides the switch behind a progress bar. SUCCESS shows the switch again. ERROR only
     * hides the progress bar and leaves switch visibility as it was, so the switch stays hidden
     * after a LOADING.
     */
    fun updateRoamingSetStatus(status: Resource.Status) {
        when (status) {
            Resource.Status.LOADING -> {
                roamingView.roamingProgressBarVisibility = true
                roamingView.roamingSwitchVisibility = false
            }
            Resource.Status.SUCCESS -> {
                roamingView.roamingSwitchVisibility = true
                roamingView.roamingProgressBarVisibility = false
            }
            Resource.Status.ERROR -> {
                roamingView.roamingProgressBarVisibility = false
            }
        }
        _updatedService.value = DataEvent(roamingView)
    }

    // Resumes the countdowns that were still running for the selected number
    fun setServicesCountdowns() {
        // Roaming is not resumed here. The start time is not saved again, because it already
        // exists.
        listOf(
            "INT_CALL_BAR_COUNTDOWN",
            "PREMIUM_CALL_BAR_COUNTDOWN",
            "PARENTAL_CONTROL_COUNTDOWN"
        )
            .forEach { countdownType ->
                val timeElapsed = getCountdownTimeElapsed(countdownType)
                // Elapsed seconds from 1 to 59 start a timer for the rest of a 60-second window.
                // For example, 45 elapsed gives 15 seconds. A value of 0, or 60 and above, starts
                // nothing.
                if (timeElapsed in 1..59) {
                    startCountdown(countdownType, 60 - timeElapsed, false)
                }
            }
    }

    /**
     * Sends a roaming change for the selected balance and posts ToggleRoaming on success.
     * Analytics are logged before the request, and only when a balance exists.
     */
    fun setSubscriberRoamingProfile(
        balance: BalanceHolder?,
        urlMap: Map<String, String?>,
        action: MARoaming
    ) {
        val deviceHeaders = ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId())
        val mobileMsisdn = getMobileOAuthMsisdn()
        var isCalledFromEcare = false

        val setSubscriberRoamingApiUrl = urlMap["SetRoamingProfile"].orEmpty()

        val postData = mobileMsisdn?.let { msisdn ->
            isCalledFromEcare = true
            mapOf("msisdn" to msisdn)
        } ?: mobileLoginRepo.getMobileAuthData()?.toMap()

        balance?.let {
            // Logs nothing for MARoaming.Unknown, because both log helpers map it to null.
            logSetRoamingCustomEvent(action)
            logSetRoamingAdditionalParams(action)

            val data = postData?.toMutableMap<String, String?>()?.apply {
                // The balance number replaces the msisdn taken from postData.
                put("msisdn", it.selectedBalance.msisdn)

                if (!isCalledFromEcare) {
                    put("token", it.selectedBalance.token)
                }

                put("action", action.value)
            } ?: return

            // In an e-care session the default token is sent with a Bearer prefix. If no token is
            // returned, the request goes out without Authorization.
            ioScope.launch {
                if (isCalledFromEcare) {
                    authRepo.getDefaultOAuthToken().data?.access_token?.let { token ->
                        deviceHeaders["Authorization"] = "Bearer $token"
                    }
                }
                @Suppress("UNCHECKED_CAST")
                val roamingProfileData = roamingRepo.fetchRoamingProfile(
                    deviceHeaders, data as Map<String, String>, setSubscriberRoamingApiUrl
                )
                uiScope.launch {
                    when (roamingProfileData.status) {
                        Resource.Status.SUCCESS -> {
                            // Shows the switch and hides the progress bar before the result is
                            // posted.
                            updateRoamingSetStatus(Resource.Status.SUCCESS)
                            roamingProfileData.data?.let { roaming ->
                                _uiState.value = SpendControlsUiState.ToggleRoaming(DataEvent(roaming))
                            }
                        }
                        Resource.Status.ERROR -> {
                            // A 401 in an e-care session is retried through handleMobile401, just
                            // as in getSubscriberRoamingProfile.
                            val error = roamingProfileData.errorResponse
                            if (error?.responseCode == 401 && isCalledFromEcare) {
                                handleMobile401(urlMap, authRepo.getDefaultOAuthToken().data) { urlMaps, _ ->
                                    setSubscriberRoamingProfile(
                                        it,
                                        urlMaps,
                                        action
                                    )
                                }
                            } else if (!setRoamingApiRetry) {
                                if (error?.errorCode == ErrorCode.GENERIC) {
                                    setCountdownStartDateTime("ROAMING_COUNTDOWN")
                                }
                                // The first failure posts ToggleRoamingError. Later failures
                                // report SUCCESS to the view, so the switch reappears with no
                                // error event.
                                setRoamingApiRetry = true
                                updateRoamingSetStatus(Resource.Status.ERROR)
                                error?.let { errorResponse ->
                                    _uiState.value = SpendControlsUiState.ToggleRoamingError(
                                        DataEvent(errorResponse)
                                    )
                                }
                            } else {
                                updateRoamingSetStatus(Resource.Status.SUCCESS)
                            }
                        }
                        else -> {}
                    }
                }
            }
        } ?: kotlin.run {
            // Without a balance only the generic error is posted. The roaming view is not changed.
            _uiState.value = SpendControlsUiState.ToggleRoamingError(
                DataEvent(ErrorResponse(errorCode = ErrorCode.GENERIC))
            )
        }
    }

    /**
     * Unknown, and any other action, logs nothing.
     */
    private fun logSetRoamingCustomEvent(action: MARoaming) {
        val actionEvent: String? = when (action) {
            MARoaming.Enabled -> "Mobile_Services_Roaming_Turn_On"
            MARoaming.Disabled -> "Mobile_Services_Roaming_Turn_Off"
            else -> null
        }
        actionEvent?.let {
            trackActionGA(it)
        }
    }

    /**
     * Maps Enabled and Disabled to the roaming toggle values. Any other action logs nothing.
     */
    private fun logSetRoamingAdditionalParams(action: MARoaming) {
        val actionEvent: AdditionalParamsValue? = when (action) {
            MARoaming.Enabled -> AdditionalParamsValue.Roaming_On
            MARoaming.Disabled -> AdditionalParamsValue.Roaming_Off
            else -> null
        }
        actionEvent?.let {
            AnalyticsTracker.logAdditionalParams(
                "Nav_Mobile_Services",
                AdditionalParamsKey.Mobile_Services_Toggles to it
            )
        }
    }

    /**
     * Builds a timer of timeLeftInSeconds seconds that ticks once a second. For example, 15 gives
     * 15000 ms in total in 1000 ms steps. Pass isDateTimeRequired for a fresh countdown, so that
     * its start time is saved for setServicesCountdowns to resume later.
     */
    fun startCountdown(countdownType: String, timeLeftInSeconds: Int, isDateTimeRequired: Boolean = false) {
        val timer = countdownUtils.createTimer(
            timeLeftInSeconds * oneSecond,
            oneSecond,
            getServicesCountdownListener(countdownType)
        )
        // A timer already stored under this type is cancelled before it is replaced.
        countdowns[countdownType]?.cancel()
        countdowns[countdownType] = timer
        // The timer is started only after it is stored, so resetServicesCountdowns can always find
        // and cancel it.
        countdowns[countdownType]?.start()
        setCountdownFlagRunning(countdownType, true)
        if (isDateTimeRequired) {
            setCountdownStartDateTime(countdownType)
        }
    }

    /**
     * Hidden services are dropped, and each remaining rule maps to its shared view instance, in
     * the set's iteration order. A rule of any other subtype adds nothing. Two rules of the same
     * subtype would add the same instance twice.
     */
    private fun initServiceViewsList(serviceRules: Set<Service>) : ArrayList<ServicesView>{
        val filteredOutHiddenServices = serviceRules.filter {
            it.accessLvl != AccessLevel.Hidden
        }
        val serviceList = arrayListOf<ServicesView>()

        filteredOutHiddenServices.forEach {
            val uiService = when(it) {
                is Service.InternationalCallBarring -> {intCallBarringView}
                is Service.ParentalControls -> {parentalControlsView}
                is Service.PremiumCallBarring -> {premiumCallBarringView}
                is Service.Roaming -> {roamingView}
                is Service.Voicemail -> {voicemailView}
                is Service.WiFiHotspots -> {wifiHotspotsView}
                else -> null
            }

            uiService?.let{ services ->
                serviceList.add(services)
            }
        }

        return serviceList
    }

    /**
     * Logs an event name with the analytics tracker.
     */
    fun trackActionGA(event: String) {
        AnalyticsTracker.logEvent(event)
    }

    /**
     * Passing true shows retry, hides the switch and logs a retry action. Passing false does the
     * reverse and logs nothing.
     */
    fun displayIntCallBarRetryButton(visibility: Boolean) {
        if(visibility) {
            AnalyticsTracker.logDynatraceAction("mobile.plan.spendcontrols.intcallbarring.retry", null)
        }
        intCallBarringView.intCallBarRetryButtonVisibility = visibility
        intCallBarringView.intCallBarSwitchVisibility = !visibility
        _updatedService.value = DataEvent(intCallBarringView)
    }

    /**
     * Works like displayIntCallBarRetryButton, but on the parental controls view.
     */
    fun displayParentalControlsRetryButton(visibility: Boolean) {
        if(visibility) {
            AnalyticsTracker.logDynatraceAction("mobile.plan.spendcontrols.parentalcontrol.retry", null)
        }
        parentalControlsView.parentalControlRetryButtonVisibility = visibility
        parentalControlsView.parentalControlSwitchVisibility = !visibility
        _updatedService.value = DataEvent(parentalControlsView)
    }

    /**
     * Shows the switch with the given state and hides retry, which undoes
     * setPremiumCallBarringError.
     */
    fun setPremiumCallBarringStatus(status: Boolean) {
        premiumCallBarringView.premiumCallBarringSwitchVisibility = true
        premiumCallBarringView.premiumCallBarringSwitchChecked = status
        premiumCallBarringView.premiumCallBarringRetryButtonVisibility = false
        _updatedService.value = DataEvent(premiumCallBarringView)
    }

    /**
     * Enables or disables the roaming switch, the retry button and the more-about-roaming button
     * together.
     */
    private fun enableRoaming(enable: Boolean) {
        roamingView.roamingSwitchEnable = enable
        roamingView.roamingRetryEnable = enable
        roamingView.roamingMoreAboutRoamingEnable = enable
        _updatedService.value = DataEvent(roamingView)
    }

    /**
     * Only the voicemail info button changes.
     */
    private fun enableVoiceMail(enable: Boolean) {
        voicemailView.moreVoicemailInfoButtonEnable = enable
        _updatedService.value = DataEvent(voicemailView)
    }

    /**
     * Enables or disables all three Wi-Fi hotspot buttons together.
     */
    private fun enableWifiHotspot(enable: Boolean) {
        wifiHotspotsView.expandableWifiRetryEnabled = enable
        wifiHotspotsView.expandableWifiSettingsButtonEnabled = enable
        wifiHotspotsView.expandableWifiMoreInfoButtonEnabled = enable
        _updatedService.value = DataEvent(wifiHotspotsView)
    }

    /**
     * Enabling logs the same retry action name as setPremiumCallBarringError.
     */
    private fun enablePremiumCallBarring(enable: Boolean) {
        if(enable) {
            AnalyticsTracker.logDynatraceAction("mobile.plan.spendcontrols.premiumcallbarring.retry", null)
        }
        premiumCallBarringView.premiumCallBarringSwitchEnabled = enable
        premiumCallBarringView.premiumCallBarringRetryEnabled = enable
        _updatedService.value = DataEvent(premiumCallBarringView)
    }


    /**
     * Each listener is tied to one countdown key. onFinish moves to the main scope before it
     * changes LiveData and clears the flag. onTick sets LiveData directly.
     */
    private fun getServicesCountdownListener(countdownType: String): CountdownUtils.CountdownListener {
        return object : CountdownUtils.CountdownListener {
            override fun onFinish() {
                uiScope.launch {
                    timerFinished(countdownType)
                    setCountdownFlagRunning(countdownType, false)
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops any part of a second, so 14999 ms gives 14.
                val timeLeftInSeconds = (millisUntilFinished / oneSecond).toInt()
                timerTick(countdownType, timeLeftInSeconds)
            }
        }
    }

    /**
     * Unknown keys are ignored.
     */
    fun timerTick(counter: String, timeLeftInSeconds: Int) {
        when (counter) {
            "PARENTAL_CONTROL_COUNTDOWN" -> _parentalControlCountdownTimeLeft.value = timeLeftInSeconds
            "INT_CALL_BAR_COUNTDOWN" -> _intCallBarCountdownTimeLeft.value = timeLeftInSeconds
            "PREMIUM_CALL_BAR_COUNTDOWN" -> _premiumCallBarringTimeLeft.value = timeLeftInSeconds
            "ROAMING_COUNTDOWN" -> _roamingCountdownTimeLeft.value = timeLeftInSeconds
        }
    }

    /**
     * Sets the remaining time to 0, so observers see the end even when the last tick reported more
     * than zero.
     */
    fun timerFinished(counter: String) {
        when (counter) {
            "PARENTAL_CONTROL_COUNTDOWN" -> _parentalControlCountdownTimeLeft.value = 0
            "INT_CALL_BAR_COUNTDOWN" -> _intCallBarCountdownTimeLeft.value = 0
            "PREMIUM_CALL_BAR_COUNTDOWN" -> _premiumCallBarringTimeLeft.value = 0
            "ROAMING_COUNTDOWN" -> _roamingCountdownTimeLeft.value = 0
        }
    }
}
