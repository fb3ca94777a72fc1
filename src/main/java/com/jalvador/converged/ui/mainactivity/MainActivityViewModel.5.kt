package com.jalvador.converged.ui.mainactivity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.braze.ContentCardsService
import app.converged.api.MobileLoginRepository
import app.converged.api.OAuthSessionStore
import app.converged.api.OAuthTokenService
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.Notification
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.balance.Balance
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.ui.mainactivity.case_.CableLoginRetriever
import com.jalvador.converged.ui.mainactivity.case_.LoginRequestArgs
import com.jalvador.converged.ui.notifications.NotificationAction
import com.jalvador.converged.ui.notifications.NotificationManagerUtil
import com.jalvador.converged.ui.services.model.mobileservices.UserRules
import com.jalvador.converged.ui.services.model.mobileservices.UserRulesUtils
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.tokenDecoder.OAuthTokenDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import user.UserInstanceDelegate

// View model of the main screen: balance and notification updates, the internal
// notification timer, the cable login request and some sign-out and reset helpers.
// Members used here but declared elsewhere in this class:
//   private fun logAnalyticsOnCableLogin(loggedIn: Boolean)
//   fun checkInternalNotificationsUpdated()
//   val balanceData: MutableLiveData<DataEvent<Resource<BalanceHolder>>>
//   val notifications: MutableLiveData<ArrayList<Notification>>
//   fun setSignedInFlag(signedIn: Boolean)
//   fun subscribeToInternalNotificationsUpdate()
class MainActivityViewModel(
    private val loginRepo: MobileLoginRepository,
    internal val authRepo: OAuthTokenService,
    internal val sharedPreferences: IPreferenceUtils,
    private val tokenRepo: OAuthSessionStore,
    internal val uiScope: CoroutineScope,
    internal val ioScope: CoroutineScope,
    private val internalPN: ContentCardsService,
    private val userInstanceDelegate: UserInstanceDelegate,
    private val tokenDecoder: OAuthTokenDecoder,
) : ViewModel() {

    private lateinit var cableTokenLiveData: MutableLiveData<DataEvent<Resource<OAuthToken>>>
    private lateinit var accountTypeLiveData: MutableLiveData<String>
    private lateinit var isRootDetectionEnabledLiveData: MutableLiveData<Boolean>
    internal val _uiState: MutableLiveData<MainActivityUiState> = MutableLiveData()
    private var getFamilyPlanBalancesFromAccountPickerJob: Job? = null
    private var internalNotificationsTimerActive = false
    private var userRules: UserRules? = null

    fun checkInternalNotificationsEnabled() {
        uiScope.launch {
            _uiState.value = MainActivityUiState.InternalNotificationsStatus(true)
        }
    }

    fun addBestBitsNotificationCard() {
        ioScope.launch {
            val value = notifications.value
            // Adds the best-bits card only when no notification with that action is present, so
            // repeat calls add no duplicate. If the list is null, nothing is added.
            value?.filter { it.action == NotificationAction.BEST_BITS }.let {
                if (it.isNullOrEmpty()) {
                    value?.add(NotificationManagerUtil.bestBitsNotification)
                    // LiveData.value may only be assigned on the main thread, hence the switch
                    // from ioScope to uiScope.
                    uiScope.launch {
                        notifications.value = value
                    }
                }
            }
        }
    }

    internal fun returnBalanceDataToUI(data: Resource<BalanceHolder>, origin: DataEvent.Origin? = null) {
        uiScope.launch {
            val event = DataEvent(data, origin)
            balanceData.value = event
        }
    }

    private fun setNotificationValue(carouselCards: ArrayList<Notification>?) {
        uiScope.launch {
            notifications.postValue(carouselCards)
        }
    }

    private fun setRequestContentCardUpdateTimer() {
        internalNotificationsTimerActive = true
        // Emits once right away, then every NOTIFICATION_REFRESH_TIMER ms. Clearing the flag ends
        // the loop only after the current delay ends. viewModelScope cancels it when the view
        // model is cleared. Each call launches its own loop while the flag stays true.
        flow {
            while (internalNotificationsTimerActive) {
                emit(Unit)
                delay(NOTIFICATION_REFRESH_TIMER.toLong())
            }
        }.onEach {
            checkInternalNotificationsUpdated()
        }.launchIn(viewModelScope)
    }

    internal fun setUserRuleForPrimaryUser(balance: Balance, primaryUserState: Boolean) {
        // Only the first call sets the rules; later balances leave them as they are.
        if (userRules == null) {
            userRules = UserRulesUtils.findUserRules(balance.roleType, primaryUserState)
        }
    }

    private fun unsetRequestContentCardUpdateTimer() {
        internalNotificationsTimerActive = false
    }

    private fun wipeBrazeData() {
        internalPN.resetUser()
    }

    fun cableSignoutDestinationCheck() {
        // Reads the preference on ioScope, then hands the result to uiScope because
        // checkSignoutDestination assigns _uiState.value.
        ioScope.launch {
            val mfa = sharedPreferences.getBoolean(IS_MFA)
            uiScope.launch {
                checkSignoutDestination(mfa)
            }
        }
    }

    private fun checkSignoutDestination(mfa: Boolean) {
        if (mfa) {
            // The flag is reset before picking a destination, so the next sign-out goes to the
            // start destination unless MFA is set again.
            sharedPreferences.putBoolean(IS_MFA, false)

            // The user type must equal this exact string to pick the cable MFA sign-out; any other
            // type gives the mobile one.
            if (userInstanceDelegate.getUser().type == "cable-endsession") {
                _uiState.value = MainActivityUiState.SignoutMfaCable
            } else {
                _uiState.value = MainActivityUiState.SignoutMfaMobile
            }

        } else {
            _uiState.value = MainActivityUiState.NavigateToStartDestination
        }
    }

    fun cableAuthExpiredCheck() {
        if (authRepo.isLoggedIn()) {
            sharedPreferences.putBoolean(IS_CABLE_AUTH_EXPIRED, true)
        } else {
            sharedPreferences.putBoolean(IS_CABLE_AUTH_EXPIRED, false)
        }
    }

    fun cableLoginRequest(
        headers: Map<String, String>,
        params: Map<String, String>,
        url: String,
        isMfa: Boolean,
    ) {
        val loginRequestArgs = LoginRequestArgs(headers, params, url)

        // A new retriever is built on every request. The lambdas let it call back into this view
        // model's private and member functions.
        CableLoginRetriever(
            sharedPreferences,
            internalPN,
            userInstanceDelegate,
            tokenDecoder,
            loginRepo,
            tokenRepo
        ).cableLoginRequest(
            ioScope,
            uiScope,
            cableTokenLiveData,
            accountTypeLiveData,
            loginRequestArgs,
            isRootDetectionEnabledLiveData,
            isMfa,
            { subscribeToInternalNotificationsUpdate() },
            { setSignedInFlag(it) },
            { logAnalyticsOnCableLogin(it) },
        )
    }

    fun cancelFamilyPlanBalanceFetch() {
        // A no-op when no job was started.
        getFamilyPlanBalancesFromAccountPickerJob?.cancel()
    }
}

/**
 * Milliseconds, so the content-card check runs every 30 seconds.
 */
internal const val NOTIFICATION_REFRESH_TIMER = 30000
internal const val IS_MFA = "IS_MFA"
internal const val IS_CABLE_AUTH_EXPIRED = "IS_CABLE_AUTH_EXPIRED"
