/*
 * Drives the mobile home screen: it records which data sections have loaded, publishes one
 * LiveData of UI state, reads remote-config flags and a banner URL, counts stored EvdeDexMessage
 * rows and forwards analytics events. Remote work starts on ioScope, and each result hops to
 * uiScope before it writes LiveData or preferences. onCleared cancels both scopes, so a callback
 * that arrives after that cannot run its uiScope block.
 */
package com.jalvador.converged.ui.mobilehome

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.braze.ContentCardsService
import app.converged.api.RemoteConfigRepository
import app.storage.ProfileWriter
import analytics.events.AnalyticsTracker
import analytics.events.NotificationEventReporter
import dispatcher.CoroutineDispatchers
import dispatcher.DefaultDispatcherProvider
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.Notification
import com.jalvador.converged.model.evdedex.EvdeDexMessage
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import io.realm.Realm
import io.realm.RealmQuery
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class MobileHomeViewModel(
    private val evdeDexMessageDao: ProfileWriter,
    private val configRepository: RemoteConfigRepository,
    internal val preferenceUtils: IPreferenceUtils,
    private val internalPN: ContentCardsService,
    private val gaEventReporter: NotificationEventReporter,
    dispatchers: CoroutineDispatchers = DefaultDispatcherProvider()
) : ViewModel() {
    /**
     * These flags start false and change only through setAvailableData; together they decide when
     * ShowScreen is posted.
     */
    private var balanceDataAvailable = false
    private var cardInfoDataAvailable = false
    private var notificationsDataAvailable = false
    private var spendCapDataAvailable = false

    private val ioScope = CoroutineScope(dispatchers.io())
    internal val uiScope = CoroutineScope(dispatchers.main())

    private val _uiState = MutableLiveData<MobileHomeUiState>()
    val uiState: LiveData<MobileHomeUiState> = _uiState

    /**
     * The scopes are built here rather than taken from the ViewModel, so they must be cancelled by
     * hand before the ViewModel is torn down.
     */
    override fun onCleared() {
        ioScope.cancel()
        uiScope.cancel()
        super.onCleared()
    }

    /**
     * For example, isPayAsGo true logs Oomph_type = Ultimate_Oomph and false logs Non_Oomph, both
     * under the Nav_Mobile_Home screen.
     */
    fun logFMCStatusAdditionalParams(isPayAsGo: Boolean) {
        val fmcStatusParam = if (isPayAsGo) AdditionalParamsValue.Ultimate_Oomph else AdditionalParamsValue.Non_Oomph
        AnalyticsTracker.logAdditionalParams("Nav_Mobile_Home", Pair(AdditionalParamsKey.Oomph_type, fmcStatusParam))
    }

    fun getAppPromotionVisibility() {
        val keys = listOf(
            "interapp_home_allapps"
        )
        ioScope.launch {
            // The callback's thread is not fixed here, so the preference write moves onto uiScope;
            // a key missing from the returned map counts as false.
            configRepository.getFlags(keys, object : RemoteConfigHelper.OnCompleteCallback<Map<String, Boolean>> {
                override fun onComplete(value: Map<String, Boolean>) {
                    uiScope.launch {
                        val appPromotion = value["interapp_home_allapps"] ?: false
                        preferenceUtils.putBoolean("IS_APP_PROMOTION_NOTIFICATION_SHOWING", appPromotion)
                    }
                }
            })
        }
    }

    /**
     * Opens the default Realm on the caller's thread and counts every EvdeDexMessage row, giving 0
     * when there are none. The finally block closes the instance even if the query throws.
     */
    fun getEvdeDexMessages() : Int{
        val realm: Realm = Realm.getDefaultInstance()
        val query: RealmQuery<EvdeDexMessage> = realm.where(EvdeDexMessage::class.java)
        return try {
            query.findAll().size
        } finally {
            realm.close()
        }
    }

    /**
     * NOTIFICATIONS is stored but does not gate the screen, and MARKETING_BANNER falls to the else
     * branch. Once balance, card info and spend cap are all true, every later call posts
     * ShowScreen again. For example, a NOTIFICATIONS update arriving after all three are true
     * posts it a second time. Setting a flag back to false stops new posts but does not change the
     * state already posted.
     */
    fun setAvailableData(dataType: MobileDataType, value: Boolean) {
        when(dataType) {
            MobileDataType.BALANCE -> balanceDataAvailable = value
            MobileDataType.NOTIFICATIONS -> notificationsDataAvailable = value
            MobileDataType.CARD_INFO -> cardInfoDataAvailable = value
            MobileDataType.SPEND_CAP -> spendCapDataAvailable = value
            else -> {}
        }

        // The screen is shown once balance, card info and spend cap data are all available
        if(balanceDataAvailable && cardInfoDataAvailable && spendCapDataAvailable) {
            // setValue must run on the main thread, which is why it runs on uiScope.
            uiScope.launch {
                _uiState.setValue(MobileHomeUiState.ShowScreen)
            }
        }
    }

    /**
     * typeAccount is used directly as the remote-config key. On success the URL is posted as
     * MarketingBanner, and on failure ShowScreen is posted so the screen still appears without a
     * banner.
     */
    fun getMarketingBannerUrl(typeAccount: String) {
        ioScope.launch {
            configRepository.fetchFlagWithKey(typeAccount) { successful, url ->
                uiScope.launch {
                    _uiState.setValue(
                        if (successful) MobileHomeUiState.MarketingBanner(url)
                        else MobileHomeUiState.ShowScreen
                    )
                }
            }
        }
    }

    fun reportCarouselCardEvent(
        notification: Notification,
        position: Int,
        gaEventName: String,
        gaScreenName: String
    ) {
        gaEventReporter.reportNotification(notification, position, gaEventName, gaScreenName)
    }

    fun reportCarouselCardEvents(
        notifications: ArrayList<Notification>,
        gaEventName: String,
        gaScreenName: String
    ) {
        gaEventReporter.reportNotificationList(notifications, gaEventName, gaScreenName)
    }

    fun reportCarouselCardEventsWithIndex(
        notifications: ArrayList<Notification>,
        gaEventName: String,
        gaScreenName: String
    ) {
        val selectedList = java.util.ArrayList<Notification>()
        notifications.forEach {
            // The match is against the your_offers string in the app's current locale. Cards whose
            // cardType was stored in another language are left out, and an empty selection is
            // still reported.
            if (it.cardType == JalvaDorApp.appContext.getString(com.jalvador.android.youraccount.R.string.your_offers)) {
                selectedList.add(it)
            }
        }
        gaEventReporter.reportNotificationListWithIndex(selectedList, gaEventName, gaScreenName)
    }

    enum class MobileDataType {
        BALANCE, NOTIFICATIONS, CARD_INFO, SPEND_CAP, MARKETING_BANNER
    }

    fun trackActionGA(event: String) {
        AnalyticsTracker.logEvent(event)
    }

    /**
     * These two events use fixed names for the chat bubble's click and dismiss actions.
     */
    fun trackClickEvdeDexSnackBar() {
        AnalyticsTracker.logEvent("Notification_Chat_Bubble")
    }

    fun trackDismissEvdeDexSnackBar() {
        AnalyticsTracker.logEvent("Notification_Chat_Bubble_Dismissed")
    }
}
