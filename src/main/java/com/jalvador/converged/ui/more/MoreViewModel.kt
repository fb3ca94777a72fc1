/*
 * Drives the More screen from the account type stored in preferences. Each public call reads that
 * type, then posts a MoreUiState, fills a one-shot event from a remote-config callback, caches a
 * coverage URL or logs an analytics event. Only cable accounts fetch the reschedule flag and
 * orders URL, and only mobile accounts fetch coverage maps. The view receives results through the
 * state LiveData and the two SingleLiveEvent fields. trackMobileCoverageLink logs only after
 * getCoverageMaps' callback has cached a URL, so that fetch must come first.
 */
package com.jalvador.converged.ui.more

import analytics.events.AnalyticsTracker
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.converged.api.RemoteConfigRepository
import com.jalvador.converged.AccountType
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.more.coverage.CoverageResponse
import com.jalvador.converged.ui.contactus.ChatAccessScreenMapper
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.ui.more.MoreUiState.ChatCardVisibility
import com.jalvador.converged.ui.more.MoreUiState.NavigateToChat
import com.jalvador.converged.ui.more.MoreUiState.SetCableUserOptions
import com.jalvador.converged.ui.more.MoreUiState.SetMobileUserOptions
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.SingleLiveEvent
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MoreViewModel(
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher:CoroutineDispatcher,
    private val configRepo: RemoteConfigRepository,
    private val sharedPreferencesUtils: IPreferenceUtils,
) : ViewModel() {

    /**
     * Only this class writes the mutable holder; the view observes it through the read-only state
     * property.
     */
    private val _state = MutableLiveData<MoreUiState>()
    val state: LiveData<MoreUiState>
        get() = _state

    /**
     * Filled only for cable accounts, with the enabled value passed to the remote-config callback.
     */
    val rescheduleEnabledLiveEvent = SingleLiveEvent<Boolean>()
    val ordersUrlLiveEvent = SingleLiveEvent<String>()

    companion object {
        const val TELCO_VF = "VF"
        const val TELCO_O2 = "O2"
        const val TELCO_EE = "EE"
        const val TELCO_NIL = "nil"
    }

    /**
     * Written by the getCoverageMaps callback; it stays null until that callback runs, or becomes
     * null when no carrier entry matches.
     */
    var urlCoverageMap: String? = null
        private set

    fun checkRescheduleEnabled() {
        if (sharedPreferencesUtils.getAccountType() == AccountType.CABLE) {
            configRepo.fetchRescheduleEnabled(object : RemoteConfigHelper.FetchRescheduleEnableCompleteCallback {
                override fun onComplete(isRescheduleComplete: Boolean, isRescheduleEnabled: Boolean) {
                    rescheduleEnabledLiveEvent.value = isRescheduleEnabled
                }
            })
        }
    }

    fun getOrdersUrl() {
        if (sharedPreferencesUtils.getAccountType() == AccountType.CABLE) {
            CoroutineScope(ioDispatcher).launch {
                configRepo.getRemoteString(object : RemoteConfigHelper.OnCompleteCallback<String> {
                    override fun onComplete(value: String) {
                        ordersUrlLiveEvent.value = value
                    }
                })
            }
        }
    }

    fun onContactUs() {
        // Because this when is used as a value, it must cover every AccountType, so adding a type
        // stops compilation here until it is mapped.
        val screen = when(sharedPreferencesUtils.getAccountType()) {
            AccountType.MOBILE -> ChatAccessScreens.MOBILE_HELP_SCREEN
            AccountType.CABLE -> ChatAccessScreens.CABLE_HELP_SCREEN
        }

        _state.value = NavigateToChat(DataEvent(screen))
    }

    fun getChatCardVisibility() {
        CoroutineScope(ioDispatcher).launch {

            val screenId = when(sharedPreferencesUtils.getAccountType()) {
                AccountType.MOBILE -> ChatAccessScreens.MOBILE_MORE_SCREEN
                AccountType.CABLE -> ChatAccessScreens.CABLE_MORE_SCREEN
            }

            // Looks up the chat flag under the remote-config key that ChatAccessScreenMapper
            // derives from the account's More screen.
            configRepo.getFlagByKey(ChatAccessScreenMapper.getScreenId(screenId), object : RemoteConfigHelper.OnCompleteCallback<Boolean> {
                override fun onComplete(value: Boolean) {
                    // The result is posted through mainDispatcher because LiveData.value may only
                    // be set on the main thread.
                    CoroutineScope(mainDispatcher).launch {
                        _state.value = ChatCardVisibility(DataEvent(value))
                    }
                }
            })
        }
    }

    fun getCoverageMaps(currentMno: String?) {
        if (sharedPreferencesUtils.getAccountType() == AccountType.MOBILE) {
            CoroutineScope(ioDispatcher).launch {
                configRepo.getCoverage(object : RemoteConfigHelper.OnCompleteCallback<CoverageResponse> {
                    override fun onComplete(value: CoverageResponse) {
                        // Fall back to EE when the carrier is unknown
                        val safeCurrentMno = if (currentMno == null || currentMno == TELCO_NIL) TELCO_EE else currentMno
                        // Takes the first entry whose carrier equals the resolved name. For
                        // example, null or "nil" searches for "EE" and "O2" searches for "O2". If
                        // nothing matches, the cached URL is reset to null.
                        val urlCovMap = value.coverageMaps.firstOrNull { it.carrier == safeCurrentMno }
                        urlCoverageMap = urlCovMap?.url
                    }
                })
            }
        }
    }

    fun setAccountOptions() {
        when(sharedPreferencesUtils.getAccountType()) {
            // Posts a fixed object, so repeated calls post equal states.
            AccountType.MOBILE -> _state.value = SetMobileUserOptions
            AccountType.CABLE -> _state.value = SetCableUserOptions
        }
    }

    fun trackActionGA(event: String) {
        AnalyticsTracker.logEvent(event)
    }

    /**
     * Each tracker picks a cable- or mobile-prefixed event name from the account type and passes
     * it to trackActionGA.
     */
    fun trackChatActionGA() {
        when(sharedPreferencesUtils.getAccountType()) {
            AccountType.CABLE -> trackActionGA("Cable_More_Chat")
            AccountType.MOBILE -> trackActionGA("Mobile_More_Chat")
        }
    }

    fun trackFeedbackActionGA() {
        when(sharedPreferencesUtils.getAccountType()) {
            AccountType.CABLE -> trackActionGA("Cable_Settings_Qualtrics")
            AccountType.MOBILE -> trackActionGA("Mobile_Settings_Qualtrics")
        }
    }

    fun trackNotificationPreferencesActionGA() {
        when(sharedPreferencesUtils.getAccountType()) {
            AccountType.CABLE -> trackActionGA("Cable_More_notification_preferences")
            AccountType.MOBILE -> trackActionGA("Mobile_More_notification_preferences")
        }
    }

    fun trackMobileCoverageLink(currentMno: String?) {
        // The label depends only on the carrier code, so any other value, null and "nil" included,
        // gets the plain label.
        val mnoLabel = when (currentMno) {
            TELCO_VF -> "Mobile coverage 5G"
            TELCO_O2 -> "Mobile coverage O2"
            else -> "Mobile coverage"
        }

        // Logs only when a coverage URL is cached, so nothing is sent before getCoverageMaps'
        // callback has run or when no carrier matched.
        urlCoverageMap?.let {
            AnalyticsTracker.logLinkClick(
                "external_link", it, mnoLabel, null
            )
        }
    }
}
