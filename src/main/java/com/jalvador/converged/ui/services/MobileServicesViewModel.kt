/*
 * ViewModel for the mobile services screen that sends one-shot UI events through a single
 * LiveData: whether the chat card shows, whether a SIM is waiting for activation, and whether
 * activation succeeded. Each request does its network or config work on the I/O dispatcher, then
 * relaunches on the main dispatcher to set the value, because LiveData.value may only be set on
 * the main thread. The SIM calls need both the stored msisdn and the default OAuth token.
 * Analytics helpers also log how the user signed in.
 */
package com.jalvador.converged.ui.services

import analytics.events.AnalyticsTracker
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.headers.ApiRequestHeaders
import app.converged.api.ConvergedApi
import app.converged.api.DeviceRegistrar
import app.converged.api.OAuthSessionStore
import app.converged.api.OAuthTokenService
import app.converged.api.RemoteConfigRepository
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.sim.NewSimCardRequest
import com.jalvador.converged.ui.contactus.ChatAccessScreenMapper
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MobileServicesViewModel constructor(
    val mainDispatcher: CoroutineDispatcher,
    val ioDispatcher: CoroutineDispatcher,
    val iManageUserRepo: ConvergedApi,
    val sharedPreferencesUtils: IPreferenceUtils,
    val authRepo: OAuthTokenService,
    val iTokenRepo: OAuthSessionStore,
    private val configRepository: RemoteConfigRepository,
    private val deviceRepo: DeviceRegistrar
) : ViewModel() {

    /**
     * Holds only the latest event, so a new result of any kind replaces the previous one for
     * observers.
     */
    private val _state = MutableLiveData<MobileServicesUiState>()
    val state: LiveData<MobileServicesUiState> = _state

    /**
     * Stored in the ViewModel, so it survives configuration changes that recreate the view.
     */
    var tabPosition: Int = 0


    /**
     * A stored msisdn under this key counts as an eCare sign-in. A null value counts as SIM
     * sign-in.
     */
    fun isEcareAuthentication(): Boolean {
        return sharedPreferencesUtils.getString("ECARE_OAUTH_MSISDN") != null
    }

    /**
     * Logs Mobile_eCare when an msisdn is stored, otherwise Mobile_SIM.
     */
    fun logGetSignInAdditionalParams() {
        AnalyticsTracker.logAdditionalParams(
            screenName = "Nav_Mobile_Services",
            Pair(
                AdditionalParamsKey.Mobile_SignIn_State,
                if (isEcareAuthentication()) AdditionalParamsValue.Mobile_eCare else AdditionalParamsValue.Mobile_SIM
            )
        )
    }

    fun trackActionGA(event: String) {
        AnalyticsTracker.logEvent(event)
    }

    fun getChatCardVisibility() {
        CoroutineScope(ioDispatcher).launch {
            // The flag key is the screen id mapped for the mobile services screen. The callback
            // relaunches on the main dispatcher before touching state, since it is not guaranteed
            // to run there.
            configRepository.getFlagByKey(ChatAccessScreenMapper.getScreenId(ChatAccessScreens.MOBILE_SERVICES_SCREEN), object : RemoteConfigHelper.OnCompleteCallback<Boolean> {
                override fun onComplete(value: Boolean) {
                    CoroutineScope(mainDispatcher).launch {
                        _state.value = MobileServicesUiState.ChatCardVisibility(DataEvent(value))
                    }
                }
            })
        }
    }
    

    fun getSimCardInfo(urlMap: Map<String, String>) {
        CoroutineScope(ioDispatcher).launch {
            val msisdn = sharedPreferencesUtils.getString("ECARE_OAUTH_MSISDN")
            val token = authRepo.getDefaultOAuthToken().data
            // If either value is missing, the call ends without sending a state event, so the UI
            // receives nothing.
            if (msisdn == null || token == null) return@launch
            val activateSIMCardRequest = NewSimCardRequest(msisdn = msisdn)
            val result = iManageUserRepo.getSimCardInfo(
                urlMap,
                ApiRequestHeaders.tokenDeviceHeaders(token, deviceRepo.getDeviceId()),
                activateSIMCardRequest
            )
            CoroutineScope(mainDispatcher).launch {
                // Failed responses, and successful ones with null simCardInfo, send no event. For
                // statuses ["Active", "Pending"] the event is true. For an empty list it is false.
                if (Resource.Status.SUCCESS == result.status) {
                    result.data?.simCardInfo?.let { simCardInfo ->
                        // A SIM waiting for activation means a new card can be activated
                        val newSimAvailable = simCardInfo.any { it.simStatus == SIM_STATUS_PENDING_ACTIVATION }
                        _state.value = MobileServicesUiState.NewSimCardVisibility(DataEvent(newSimAvailable))
                    }
                }
            }
        }
    }

    fun activateSimCard(urlMap: Map<String, String>) {
        // Logged before the msisdn and token checks, so it is recorded even when no request is
        // sent.
        trackActionGA("Mobile_Services_Activate_SIM_Confirm")
        CoroutineScope(ioDispatcher).launch {
            val msisdn = sharedPreferencesUtils.getString("ECARE_OAUTH_MSISDN")
            val token = authRepo.getDefaultOAuthToken().data
            if (msisdn == null || token == null) return@launch
            val activateSIMCardRequest = NewSimCardRequest(msisdn = msisdn)
            val result = iManageUserRepo.activateSimCard(
                urlMap,
                ApiRequestHeaders.tokenDeviceHeaders(token, deviceRepo.getDeviceId()),
                activateSIMCardRequest
            )
            CoroutineScope(mainDispatcher).launch {
                // Any status other than SUCCESS sends false, so the UI always hears back once the
                // request completes.
                _state.value = MobileServicesUiState.SimCardActivated(DataEvent(result.status == Resource.Status.SUCCESS))
            }
        }
    }

    companion object {
        /**
         * Compared with simStatus by exact, case-sensitive equality.
         */
        private const val SIM_STATUS_PENDING_ACTIVATION = "Pending"
    }
}
