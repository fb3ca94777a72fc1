/*
 * Backs the mobile profile screen. It sends set-subscriber-role requests, decides which profile
 * options the selected balance may see, and runs a 60-second family-manager countdown.
 * setSubscriberRole builds auth parameters from either a stored ecare MSISDN or the mobile login
 * data. It posts the request on ioScope and delivers the result on uiScope, through
 * setSubscriberRoleData or the app-wide ErrorLiveData. For ecare users it retries once after a 401
 * through handleMobile401. showOptionsForSelectedUser depends on setUserRules having run first.
 * The countdown listener pushes seconds into a LiveData that the dialog observes, and
 * checkFamilyManagerCountDown resumes a countdown from a start time stored for the msisdn set by
 * setSelectedMsisdn.
 */
package com.jalvador.converged.ui.services

import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import analytics.events.AnalyticsTracker
import app.api.headers.ApiRequestHeaders
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.ui.ErrorLiveData
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.services.model.mobileservices.AccessLevel
import com.jalvador.converged.ui.services.model.mobileservices.Profile
import com.jalvador.converged.ui.services.model.mobileservices.UserRules
import com.jalvador.converged.ui.services.model.mobileservices.UserRulesUtils
import com.jalvador.converged.ui.services.profile.ProfileViewState
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.countdown.CountdownUtils
import com.jalvador.converged.util.countdown.ICountdownUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Logger
import app.converged.api.SetSubscriberRoleRepo
import app.converged.api.DeviceRegistrar
import app.converged.api.OAuthTokenService
import java.util.concurrent.TimeUnit

class MobileProfileViewModel(dependencyInjector: DependencyInjector) : ViewModel() {
    /**
     * Rules of the logged-in user. Reading this before setUserRules throws
     * UninitializedPropertyAccessException, which showOptionsForSelectedUser would do.
     */
    private lateinit var userRules: UserRules

    private val sharedPreferences: IPreferenceUtils = dependencyInjector.getPreferencesUtils()
    private val deviceRepo: DeviceRegistrar = dependencyInjector.getDeviceRepository()
    private val authRepo: OAuthTokenService = dependencyInjector.getAuthenticationRepo()
    /**
     * Network calls run on ioScope. LiveData .value writes happen on uiScope, because setValue
     * must run on the main thread.
     */
    private val uiScope = CoroutineScope(dependencyInjector.getMainScope())
    private val ioScope = CoroutineScope(dependencyInjector.getIoScope())

    private val setSubscriberRoleRepo: SetSubscriberRoleRepo =
        dependencyInjector.getSubscriberRoleRepository()

    private val mobileLoginRepo = dependencyInjector.getLoginRepository(false)
    private val _setSubscriberRoleData = MutableLiveData<DataEvent<Resource<Basic>>>()
    private val _state = MutableLiveData<ProfileViewState>()
    val setSubscriberRoleData: LiveData<DataEvent<Resource<Basic>>>
        get() = _setSubscriberRoleData
    val state: LiveData<ProfileViewState>
        get() = _state

    /**
     * A non-null value marks an ecare login, both in setSubscriberRole and in
     * isEcareAuthentication.
     */
    private val mobileOAuthMsisdn: String?
        get() = sharedPreferences.getString("ECARE_OAUTH_MSISDN")

    /** Is the current logged in user an ecare user? */
    private fun isEcareAuthentication() = mobileOAuthMsisdn != null

    // Set while a single retry of the set subscriber role call after a 401 is allowed to run
    private var setSubscriberRoleApiRetry = false
    fun setSubscriberRole(holder: BalanceHolder?, urlMap: Map<String, String>, isSetFamilyManager: Boolean) {
        // The headers are mutable. For ecare users an Authorization header is added later inside
        // the IO coroutine.
        val headers = ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId())
        // The role string is sent as the "action" parameter.
        val role = if (isSetFamilyManager) "FullAccess" else "Restricted"

        val oAuthMsisdn = mobileOAuthMsisdn
        var isEcare = false
        // A missing URL entry yields an empty endpoint, which is still passed to the repository.
        val endPoint = urlMap["SetSubscriberRole"] ?: ""

        // Analytics are logged before the holder check, so they are also logged when holder is
        // null and on each retry.
        logSetSubscriberRoleCustomEvent(isSetFamilyManager)
        logSetSubscriberRoleAdditionalParams(isSetFamilyManager)
        val mobileAuthData: Map<String, String>?
        if (oAuthMsisdn == null) {
            mobileAuthData = mobileLoginRepo.getMobileAuthData()?.toMap()
        } else {
            isEcare = true
            mobileAuthData = mapOf("msisdn" to oAuthMsisdn)
        }

        // With no balance holder, a generic mobile error is published and no request is made.
        if (holder == null) {
            _setSubscriberRoleData.value =
                DataEvent(Resource.error(ErrorResponse(ErrorCode.GENERIC), Resource.Type.MOBILE))
            return
        }
        // Loading is published before the request. If mobileAuthData is null, the let block below
        // is skipped and the method returns here.
        _setSubscriberRoleData.value = DataEvent(Resource.loading())

        mobileAuthData?.let { data ->
            val authParams = mutableMapOf<String, String?>().apply {
                putAll(data.toMap())
                set("origin", get("msisdn"))
                set("msisdn", holder.selectedBalance?.msisdn)
                if (!isEcare) {
                    // This isn't an ecare user so lets swap his Auth Token so it matches the sub he selected
                    set("otoken", get("token"))
                    set("token", holder.selectedBalance?.token)
                }
                set("action", role)
            }

            ioScope.launch {
                var oauthtokenResponse: Resource<OAuthToken>? = null
                // Ecare requests need a default OAuth token first. With no data, the token call's
                // error is posted, using postValue from this IO thread, and the coroutine stops.
                if (isEcare) {
                    oauthtokenResponse = authRepo.getDefaultOAuthToken()
                    oauthtokenResponse.data?.let {
                        // If the token data exists but has no access_token, no header is added and
                        // the request still goes out.
                        it.access_token?.let { token ->
                            headers["Authorization"] = "Bearer $token"
                        }
                    } ?: run {
                        _setSubscriberRoleData.postValue(
                            oauthtokenResponse.errorResponse?.let { DataEvent(Resource.error(it)) })
                        return@launch
                    }
                }

                @Suppress("UNCHECKED_CAST")
                val response = setSubscriberRoleRepo.postBasicFallbackRequest(headers, authParams as Map<String, String>, endPoint)
                // Success clears the retry flag, so a later 401 can be retried again.
                if (response.isSuccessful) {
                    uiScope.launch {
                        setSubscriberRoleApiRetry = false
                        _setSubscriberRoleData.value = DataEvent(response)
                    }

                } else {
                    uiScope.launch {
                        when (response.errorCode()) {
                            // Session-level errors go to the app-wide ErrorLiveData instead of
                            // setSubscriberRoleData.
                            ErrorCode.EXPIRED,
                            ErrorCode.AUTH_FAIL_NETWORK,
                            ErrorCode.AUTH_FAIL_ID,
                            ErrorCode.ERROR1008,
                            ErrorCode.SUSPENDED -> {
                                // Handle the expired token and other session errors gracefully
                                ErrorLiveData.setError(response)
                            }
                            // For ecare, the first 401 sets the flag and calls setSubscriberRole
                            // again with the same holder and role. The refreshed token handed to
                            // the lambda is ignored, so the retry fetches the default token
                            // afresh. A second 401 while the flag is set clears it and raises the
                            // app-wide error. For non-ecare users the 401 is published like any
                            // other failure.
                            ErrorCode.HTTP401 -> {
                                if (isEcare) {
                                    if (!setSubscriberRoleApiRetry) {
                                        setSubscriberRoleApiRetry = true
                                        handleMobile401(urlMap, oauthtokenResponse?.data) { _urlMap, _ ->
                                            setSubscriberRole(holder, _urlMap, isSetFamilyManager)
                                        }
                                    } else {
                                        setSubscriberRoleApiRetry = false
                                        uiScope.launch {
                                            ErrorLiveData.setError(response)
                                        }
                                    }
                                } else {
                                    _setSubscriberRoleData.value = DataEvent(response)
                                }
                            }
                            else -> _setSubscriberRoleData.value = DataEvent(response)
                        }
                    }
                }
            }
        } ?: return
    }

    fun showOptionsForSelectedUser(balanceHolder: BalanceHolder) {
        // The selected balance's role type, combined with whether this is an ecare login, selects
        // the selected user's rules.
        val roleTypeOfSelectedBalance = balanceHolder.selectedBalance.roleType
        val selectedBalanceUserRules =
            UserRulesUtils.findUserRules(roleTypeOfSelectedBalance, isEcareAuthentication())

        // True when the logged-in rules are SimFPUnrestricted and the selected balance is the
        // primary user's own msisdn.
        val isUserPrimaryAndSimAccount =
            userRules == UserRules.SimFPUnrestricted && balanceHolder.primaryUser.msisdn == balanceHolder.selectedBalance.msisdn

        val isSelectedUserNonFP: Boolean =
            (selectedBalanceUserRules == UserRules.ECareNonFP || selectedBalanceUserRules == UserRules.SimNonFP)

        // Three cases apply. If the user is primary on a SIM account or the selected user is
        // non-family-plan, the logged-in rules are kept with ManageFPAdmin hidden. If the selected
        // user is ECareFP, that role's options are used. Otherwise the logged-in user's rules are
        // used unchanged.
        val allowedProfiles: Set<Profile> =
            if (isUserPrimaryAndSimAccount || isSelectedUserNonFP) {
                // If selected user is the parent pay account,
                // or the selected user is non-family plan subscriber,
                // hide the manage family dashboard
                userRules.profileRules.map {
                    // Only ManageFPAdmin is replaced, with access level Hidden. Every other
                    // profile passes through unchanged.
                    if (it is Profile.ManageFPAdmin) {
                        Profile.ManageFPAdmin(AccessLevel.Hidden)
                    } else {
                        it
                    }
                }.toSet()

            } else if (selectedBalanceUserRules == UserRules.ECareFP) {
                /** 3.	If selected subscriber is Family manager, display options for Family Manager
                 * role and show the Manage Family Dashboard option. */
                UserRules.ECareFP.profileRules
            } else {
                // 4.	Fall Back case where selected subscriber/primary user role is unknown.
                // Display profile options based on logged in user role.
                userRules.profileRules
            }
        // Publishes the set as a new event on each call.
        _state.value = ProfileViewState.UpdateProfileOptionsVisibility(DataEvent(allowedProfiles))
    }

    fun logRoleAdditionalParams(roleType: String) {
        // Matching is exact. Any other string, including an empty one, counts as non-family-plan.
        val additionalParamsValue = when {
            roleType == "FullAccess" -> AdditionalParamsValue.Mobile_Services_FamilyPlan_Manager
            roleType == "Restricted" -> AdditionalParamsValue.Mobile_Services_FamilyPlan_Restricted
            else -> AdditionalParamsValue.Mobile_Services_NonFamilyPlan
        }
        AnalyticsTracker.logAdditionalParams(
            "Nav_Mobile_Profile",
            AdditionalParamsKey.Mobile_Services_FamilyPlanStatus to additionalParamsValue
        )
    }

    private fun logSetSubscriberRoleAdditionalParams(isSetFamilyManager: Boolean) {
        val additionalParamsValue = if (isSetFamilyManager) {
            // Turning the parental manager role on
            AdditionalParamsValue.Family_Manager_On
        } else {
            // Turning the parental manager role off
            AdditionalParamsValue.Family_Manager_Off
        }
        AnalyticsTracker.logAdditionalParams(
            "Nav_Mobile_Profile",
            AdditionalParamsKey.Family_Manager_Toggle to additionalParamsValue
        )
    }

    private fun logSetSubscriberRoleCustomEvent(isSetFamilyManager: Boolean) {
        trackActionGA(
            if (isSetFamilyManager) {
                "Mobile_Profile_FamManager_Turn_On"
            } else {
                "Mobile_Profile_FamManager_Turn_Off"
            }
        )
    }

    fun setUserRules(rules: UserRules) {
        userRules = rules
    }

    /**
     * Only the presence of authHeaderValue and refreshUrl in urlMap is checked; their values are
     * not used here. If either is missing, an HTTP401 mobile error is raised app-wide and runAPi
     * is not called.
     */
    private suspend fun handleMobile401(
        urlMap: Map<String, String>,
        token: OAuthToken?,
        runAPi: (urlMap: Map<String, String>, token: OAuthToken?) -> Unit
    ) {


        if (urlMap["authHeaderValue"] == null || urlMap["refreshUrl"] == null) {
            uiScope.launch {
                ErrorLiveData.setError(
                    Resource.error(
                        ErrorResponse(ErrorCode.HTTP401),
                        Resource.Type.MOBILE
                    )
                )
            }
            return
        }

        // The refresh uses the old token's refresh_token, which is null when no token was passed.
        // runAPi is called whatever the refresh returned, with its data possibly null.
        val _token = token?.refresh_token
        val refreshTokenResponse = authRepo.getOAuthToken(_token)
        runAPi(urlMap, refreshTokenResponse.data)

        return
    }

    // Code for countdown Timer start
    private var familyManagerCountDownTimer: CountDownTimer? = null
    /**
     * Set true when a timer starts. It is cleared by resetFamilyManagerCountDown or when the timer
     * finishes.
     */
    var isFamilyManagerCountdownRunning = false
    private val _familyManagerCountdownTimeLeft = MutableLiveData<Int>()

    private var selectedMsisdn: String? = null
    /**
     * Cancels the timer without publishing a value, so observers keep the last seconds shown.
     */
    fun resetFamilyManagerCountDown() {
        familyManagerCountDownTimer?.cancel()
        isFamilyManagerCountdownRunning = false
    }

    private val oneSecond = 1000L

    private val countdownUtils: ICountdownUtils = dependencyInjector.getCountdownUtils()

    /**
     * Despite the parameter name, onTick passes whole seconds here.
     */
    fun familyManagerTimerTick(millisUntilFinished: Int) {
        _familyManagerCountdownTimeLeft.value = millisUntilFinished
    }

    fun familyManagerTimerFinished() {
        _familyManagerCountdownTimeLeft.value = 0
    }


    fun getFamilyManagerCountdownTimeLeft(): LiveData<Int> {
        return _familyManagerCountdownTimeLeft
    }

    /**
     * Returns a new listener on each call. onTick writes .value directly, so the timer's callbacks
     * must arrive on the main thread. onFinish goes through uiScope.
     */
    fun getFamilyManagerCountdownListener(): CountdownUtils.CountdownListener {
        return object : CountdownUtils.CountdownListener {
            override fun onFinish() {
                uiScope.launch {
                    familyManagerTimerFinished()
                    isFamilyManagerCountdownRunning = false
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 45,999 ms shows as 45. Zero then comes from
                // onFinish, which closes the dialog.
                val timerValue = (millisUntilFinished / 1000).toInt()
                familyManagerTimerTick(timerValue)
            }
        }
    }

    fun setSelectedMsisdn(msisdn: String?) {
        this.selectedMsisdn = msisdn
    }

    /**
     * Runs for countdownSeconds × 1000 ms and ticks every second; for example, 60 gives 60,000 ms.
     * The multiplication is done as Long.
     */
    fun startFamilyManagerCountDown(
        countdownSeconds: Int,
        saveCountdownExpiry: Boolean
    ) {
        Logger.log("FamilyManager -> starting countdown -> %d", countdownSeconds)
        familyManagerCountDownTimer = countdownUtils.createTimer(
            millisInFuture = countdownSeconds * oneSecond,
            interval = oneSecond,
            listener = getFamilyManagerCountdownListener()
        )
        familyManagerCountDownTimer?.start()

        isFamilyManagerCountdownRunning = true

        // The start time is saved only when asked and when a msisdn is selected. The key plus that
        // msisdn lets checkFamilyManagerCountDown resume later.
        if (saveCountdownExpiry) {
            selectedMsisdn?.let {
                countdownUtils.setCountdownStartDateTime(
                    "FAMILY_MANAGER_COUNTDOWN",
                    it
                )
            }
        }
    }

    fun checkFamilyManagerCountDown() {
        val timeElapsed: Long = countdownUtils.getCountdownTimeElapsedMillis(
            "FAMILY_MANAGER_COUNTDOWN", selectedMsisdn
        )
        Logger.log("checkFamilyManagerCountDown timeElapsed (in millis) for $selectedMsisdn = $timeElapsed")
        // Only an elapsed time from 1 to 59,999 ms resumes. For example, 15,500 ms elapsed leaves
        // 44,500 ms, which becomes 44 seconds, restarted without saving a new start time. Zero,
        // negative or later values do nothing.
        if (1L <= timeElapsed && timeElapsed <= 59999L) {
            val countdownSecondsRemaining = (60000 - timeElapsed).convertToSeconds()
            startFamilyManagerCountDown(countdownSecondsRemaining, false)
        }
    }
    // Code for countdown Timer end

    fun trackActionGA(event: String) {
        AnalyticsTracker.logEvent(event)
    }
}

/**
 * TimeUnit conversion truncates: 44,500 ms gives 44 and 999 ms gives 0.
 */
fun Long.convertToSeconds() = TimeUnit.SECONDS.convert(this, TimeUnit.MILLISECONDS).toInt()
