/*
 * Backs the help home screen for mobile and cable accounts. It reads the stored account type to
 * pick a screen tag and analytics values, and it asks a remote config repository for feature flags
 * whose answers become HelpUiState values, each wrapped in a DataEvent. All those results share
 * the single state LiveData, so a later result replaces an earlier one for observers. Opening
 * hours and urgent alerts come from the RemoteConfigHelper singleton and go to their own LiveData
 * only when the fetch succeeds. Every logging method tags its record with screenTag, which is
 * fixed once during construction.
 */
package com.jalvador.converged.ui.help

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dispatcher.CoroutineDispatchers
import dispatcher.DefaultDispatcherProvider
import com.jalvador.converged.AccountType
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.help.UrgentHelpAlert
import com.jalvador.converged.ui.contactus.ChatAccessScreenMapper
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.PreferenceUtils
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import analytics.events.AnalyticsTracker
import app.converged.api.RemoteConfigRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HelpViewModel(
    private val configRepository: RemoteConfigRepository,
    private val iPreferenceUtils: IPreferenceUtils,
    private val dispatchers: CoroutineDispatchers = DefaultDispatcherProvider()
) : ViewModel() {

    /**
     * Starts as the cable tag and changes only in init. A stored type of exactly "mobile" selects
     * the mobile tag, and any other non-null value keeps the cable tag.
     */
    var screenTag = "Nav_Cable_Help_Home"
        private set
    var urgentAlert = MutableLiveData<UrgentHelpAlert>()
    var evdeDexOpeningHours = MutableLiveData<String>()
    private val _state = MutableLiveData<HelpUiState>()
    val state: LiveData<HelpUiState>
        get() = _state

    /**
     * Runs before any caller can use the instance, so every logging method below reads the final
     * screenTag.
     */
    init {
        defineScreenType()
    }

    private fun defineScreenType() {
        // A null stored type skips the block, so the default cable tag stays.
        getAccountType()?.let {
            screenTag =
                if (it == "mobile") "Nav_Mobile_Help_Home" else "Nav_Cable_Help_Home"
        }
    }

    /**
     * Builds a new PreferenceUtils over the app instance on each call and returns the raw
     * "account_type" string. This is separate from the injected iPreferenceUtils, which
     * getChatCardVisibility uses for its typed AccountType.
     */
    private fun getAccountType(): String? = PreferenceUtils(JalvaDorApp.instance)
        .getString("account_type")

    fun getAppPromotionVisibility() {
        val keys = listOf(
            "interapp_help_connect",
            "interapp_help_tvcontrol",
            "interapp_help_tvgo",
            "interapp_help_vmstore",
        )
        CoroutineScope(dispatchers.io()).launch {
            configRepository.getFlags(
                keys = keys,
                callback = object :
                    RemoteConfigHelper.OnCompleteCallback<Map<String, Boolean>> {
                    override fun onComplete(value: Map<String, Boolean>) {
                        // The repository callback may arrive on any thread. LiveData.setValue must
                        // run on the main thread, so the result hops to the main dispatcher first.
                        CoroutineScope(dispatchers.main()).launch {
                            _state.value =
                                HelpUiState.AppPromotionVisibility(DataEvent(value))
                        }
                    }
                }
            )
        }
    }

    fun getChatCardVisibility() {
        // Read before the coroutine starts. The when below maps it to a chat screen whose id is
        // the flag key; for example, CABLE looks up the flag for CABLE_HELP_SCREEN.
        val accountType = iPreferenceUtils.getAccountType()
        CoroutineScope(dispatchers.io()).launch {
            val key = ChatAccessScreenMapper.getScreenId(
                when (accountType) {
                    AccountType.MOBILE -> ChatAccessScreens.MOBILE_HELP_SCREEN
                    AccountType.CABLE -> ChatAccessScreens.CABLE_HELP_SCREEN
                }
            )
            configRepository.getFlagByKey(
                key = key,
                callback = object : RemoteConfigHelper.OnCompleteCallback<Boolean> {
                    override fun onComplete(value: Boolean) {
                        CoroutineScope(dispatchers.main()).launch {
                            _state.value =
                                HelpUiState.ChatCardVisibility(DataEvent(value))
                            // Each chat flag answer also produces one Evdedex display-state record
                            // carrying the same boolean.
                            logEvdeDexAdditionalParams(value)
                        }
                    }
                }
            )
        }
    }

    /**
     * Defaults to the cable value and switches only on exactly "mobile", so a null or unknown type
     * logs the cable value.
     */
    fun logLiveChatStatusAdditionalParams() {
        var value =
            AdditionalParamsValue.Live_Chat_Cable_Help_Home
        if (getAccountType() == "mobile") {
            value = AdditionalParamsValue.Live_Chat_Mobile_Help_Home
        }
        val key = AdditionalParamsKey.Live_Chat
        AnalyticsTracker.logAdditionalParams(screenTag, Pair(key, value))
    }

    fun logEvdeDexAdditionalParams(isActive: Boolean) {
        // Picks one of four values from the flag and the account type. For example, false with
        // "mobile" logs Mobile_Help_Home_Evdedex_hidden, and true with a null type logs
        // Cable_Help_Home_Evdedex_visible.
        val value = when (isActive) {
            true -> {
                if (getAccountType() == "mobile") {
                    AdditionalParamsValue.Mobile_Help_Home_Evdedex_visible
                } else {
                    AdditionalParamsValue.Cable_Help_Home_Evdedex_visible
                }
            }

            false -> {
                if (getAccountType() == "mobile") {
                    AdditionalParamsValue.Mobile_Help_Home_Evdedex_hidden
                } else {
                    AdditionalParamsValue.Cable_Help_Home_Evdedex_hidden
                }
            }
        }
        AnalyticsTracker.logAdditionalParams(
            screenTag,
            Pair(AdditionalParamsKey.Evdedex_DisplayState, value)
        )
    }

    fun logOomphStatusAdditionalParams(dashboardAndBill: DashboardAndBill?) {
        // A null anywhere along either chain counts as false, so a null dashboardAndBill logs
        // Non_Oomph.
        val ultimate =
            dashboardAndBill?.dashboard?.dashboardResponse?.success?.accountDetails?.isOomphUltimate
                ?: false
        val oomph = dashboardAndBill?.dashboard?.dashboardResponse?.success?.accountDetails?.isOomph
            ?: false
        // Both true gives the ultimate header and both false gives Non_Oomph. Exactly one true
        // falls to else, so isOomphUltimate true with isOomph false still logs the plain Oomph
        // header.
        val value = when {
            ultimate && oomph -> {
                AdditionalParamsValue.Ultimate_Oomph_Help_Header
            }

            !oomph && !ultimate -> {
                AdditionalParamsValue.Non_Oomph
            }

            else -> {
                AdditionalParamsValue.Oomph_Help_Header
            }
        }
        AnalyticsTracker.logAdditionalParams(
            screenTag,
            Pair(AdditionalParamsKey.Oomph_Help_Header, value)
        )
    }

    fun logUrgentAlertAdditionalParams() {
        // Here the account type chooses the key, while the value is always Urgent_Notice.
        val key = if (getAccountType() == "mobile") {
            AdditionalParamsKey.Mobile_Help_Home_Urgent_Notice
        } else {
            AdditionalParamsKey.Cable_Help_Home_Urgent_Notice
        }
        AnalyticsTracker.logAdditionalParams(
            screenTag,
            Pair(key, AdditionalParamsValue.Urgent_Notice)
        )
    }

    fun onContactUs() {
        // Only "cable" switches away from this default. A null or unknown type logs no action or
        // event but still navigates to the mobile chat screen.
        var screen: ChatAccessScreens = ChatAccessScreens.MOBILE_HELP_SCREEN
        val accountType = getAccountType()
        if (accountType == "mobile") {
            AnalyticsTracker.logDynatraceAction(
                name = "help.contactus.mobile.message",
                extraValues = null
            )
            AnalyticsTracker.logEvent("Mobile_Help_Home_EvdeDex_Contact_Us")
        } else if (accountType == "cable") {
            screen = ChatAccessScreens.CABLE_HELP_SCREEN
            AnalyticsTracker.logDynatraceAction(
                name = "help.contactus.cable.message",
                extraValues = null
            )
            AnalyticsTracker.logEvent("Cable_Help_Home_EvdeDex_Contact_Us")
        }
        // Set directly rather than posted, so this method must be called on the main thread.
        _state.value = HelpUiState.NavigateToChat(DataEvent(screen))
        // Logged after the navigation event and under a looser rule: any type other than "mobile"
        // logs the cable value, even when the analytics above were skipped.
        logLiveChatStatusAdditionalParams()
    }

    fun trackAppPromotionLinkGA(eventName: String, linkDestination: String) {
        // The navigation label becomes the link text. A null or unknown type leaves it null, and
        // then nothing is logged.
        val navigation = when (getAccountType()) {
            "mobile" -> "Nav_Mobile_Help"
            "cable" -> "Nav_Cable_Help"
            else -> null
        }
        navigation?.let {
            AnalyticsTracker.logLinkClick(
                eventName,
                linkDestination,
                linkText = it,
                linkFileType = null,
            )
        }
    }

    fun trackChatActionGA() {
        // Unlike the live chat params, a type that is neither "mobile" nor "cable" logs nothing
        // here.
        val accountType = getAccountType()
        if (accountType == "mobile") {
            AnalyticsTracker.logEvent("Mobile_Help_Home_Resume_Live_Chat")
        } else if (accountType == "cable") {
            AnalyticsTracker.logEvent("Cable_Help_Home_Resume_Live_Chat")
        }
    }

    fun getEvdeDexOpeningHours(activity: Activity?, isProduction: Boolean) {
        RemoteConfigHelper.getInstance().getEvdeDexOpeningHours(
            activity,
            object : RemoteConfigHelper.FetchCompleteCallback {
                override fun onComplete(success: Boolean, value: String?) {
                    if (success) {
                        // postValue is used because the callback thread is not fixed. A failed
                        // fetch leaves the previous hours in place, and a success with a null
                        // value posts null.
                        evdeDexOpeningHours.postValue(value)
                    }
                }
            },
            isProduction
        )
    }

    fun getUrgentAlert(activity: Activity?, isProduction: Boolean) {
        RemoteConfigHelper.getInstance().getUrgentAlertAsync(
            activity,
            isProduction,
            object : RemoteConfigHelper.FetchUrgentHelpAlertCompleteCallback {
                override fun onComplete(success: Boolean, value: UrgentHelpAlert?) {
                    if (success) {
                        // As with the opening hours, a failure keeps the last alert and a
                        // successful null clears it for observers.
                        urgentAlert.postValue(value)
                    }
                }
            }
        )
    }
}
