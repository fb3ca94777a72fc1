/*
 * Manages a cable home screen by reading remote-config flags on an IO coroutine scope, then
 * switching to a main-thread scope to publish one CableHomeUiState through LiveData, so each
 * result replaces the previous state rather than adding to it. Three private flags record which
 * data sections callers have reported through setAvailableData, and ShowScreen is emitted once all
 * three are true. Other methods pass analytics user properties and events on to AnalyticsTracker
 * and the NotificationEventReporter. Both custom scopes are cancelled in onCleared, while
 * retryApiCall runs on viewModelScope instead.
 */
package com.jalvador.converged.ui.cablehome

import analytics.events.AnalyticsTracker
import analytics.events.NotificationEventReporter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.braze.ContentCardsService
import app.converged.api.ConvergedApi
import app.converged.api.DashboardCache
import app.converged.api.OAuthTokenService
import app.converged.api.RemoteConfigRepository
import app.storage.ProfileWriter
import dispatcher.CoroutineDispatchers
import dispatcher.DefaultDispatcherProvider
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.Notification
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.user.ProductDetails
import com.jalvador.converged.model.evdedex.EvdeDexMessage
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import io.realm.Realm
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class CableHomeViewModel(
    val manageUserRepo: ConvergedApi,
    val apiCacheRepo: DashboardCache,
    private val authRepo: OAuthTokenService,
    private val evdeDexMessageDao: ProfileWriter,
    private val configRepository: RemoteConfigRepository,
    private val iPreferenceUtils: IPreferenceUtils,
    private val internalPN: ContentCardsService,
    private val gaEventReporter: NotificationEventReporter,
    dispatchers: CoroutineDispatchers = DefaultDispatcherProvider()
) : ViewModel() {

    /**
     * These scopes are separate from viewModelScope, so they live until onCleared cancels them; IO
     * callbacks hop to uiScope because MutableLiveData.value must be set on the main thread.
     */
    val ioScope = CoroutineScope(dispatchers.io())
    val uiScope = CoroutineScope(dispatchers.main())

    /**
     * Only setAvailableData changes these three flags; nothing else resets them, so a section
     * stays counted as available until a caller reports false for it.
     */
    private var dashboardAndBillDataAvailable = false
    private var marketingBannerAvailable = false

    private var notificationsAvailable = false

    private val _uiState = MutableLiveData<CableHomeUiState>()
    val uiState: LiveData<CableHomeUiState>
        get() = _uiState

    init {
        // Sets the starting state before any fetch completes; later fetches overwrite it.
        _uiState.value = CableHomeUiState.NotificationIcon(true)
    }

    override fun onCleared() {
        ioScope.cancel()
        uiScope.cancel()
        super.onCleared()
    }

    fun changePushNotificationUser(username: String?) {
        username?.let {
            internalPN.changeUser(username)
        }
    }

    val evdeDexMessages: Int
        get() {
            // Counts every stored EvdeDexMessage record; no filter on the query.
            val realm = Realm.getDefaultInstance()
            // The finally block closes the Realm instance opened above even if the query throws,
            // so each read of this property opens and releases its own instance.
            try {
                val unReadMessages =
                    realm.where(EvdeDexMessage::class.java).findAll()
                return unReadMessages.size
            } finally {
                realm.close()
            }
        }

    fun getAppPromotionVisibility() {
        val flags = listOf("interapp_home_allapps")
        // Writes the flag into preferences and emits no UI state; a missing key counts as false.
        ioScope.launch {
            configRepository.getFlags(flags, object : RemoteConfigHelper.OnCompleteCallback<Map<String, Boolean>> {
                override fun onComplete(value: Map<String, Boolean>) {
                    val isHomeScreenVisible = value["interapp_home_allapps"] ?: false
                    iPreferenceUtils.putBoolean("IS_APP_PROMOTION_NOTIFICATION_SHOWING", isHomeScreenVisible)
                }

            })
        }
    }

    fun getMarketingBannerUrl(typeAccount: String) {
        ioScope.launch {
            // The account type is used directly as the config key; on success the returned url
            // goes into MarketingBanner, and on failure the screen is simply shown.
            configRepository.fetchFlagWithKey(typeAccount) { success, url ->
                uiScope.launch {
                    _uiState.value = if (success)
                        CableHomeUiState.MarketingBanner(url)
                    else CableHomeUiState.ShowScreen
                }
            }
        }
    }

    fun getTv2Customer(productId: String) {
        ioScope.launch {
            configRepository.fetchFlagWithValue { success, value ->
                val isTV2Customer = (value == productId.replace("P",""))
                uiScope.launch {
                    // A failed fetch gives ShowScreen whether or not the ids matched; only a
                    // successful fetch picks between the two Tv2 states.
                    _uiState.value = when {
                        (success && isTV2Customer) -> CableHomeUiState.CustomerIsTv2
                        (success && !isTV2Customer) -> CableHomeUiState.CustomerIsNotTv2
                        else -> CableHomeUiState.ShowScreen
                    }
                }
            }
        }
    }

    fun getTv360Customer() {
        ioScope.launch {
            configRepository.fetchFlagPair { success, value ->
                uiScope.launch {
                    // Success chooses between show and hide based on the returned flag; failure
                    // falls back to ShowScreen.
                    _uiState.value = if (success) {
                        if(value)
                            CableHomeUiState.ShowTv360Customer
                        else CableHomeUiState.HideTv360Customer
                    }
                    else CableHomeUiState.ShowScreen
                }
            }
        }
    }

    fun logCableUserProperties(
        cableServices: String?,
        productDetails: List<ProductDetails>?
    ) {
        cableServices?.let {
            if (it.isNotBlank())
                // The value is lowercased with the device locale and all whitespace is removed, so
                // "Internet TV" is sent as "internettv".
                AnalyticsTracker.addUserProperty(
                    "cable_services",
                    it.lowercase(Locale.getDefault()).filter { char -> !char.isWhitespace() })
        }
        productDetails?.let { products ->
            if (productDetails.isNotEmpty()) {
                // Ids from every product are concatenated in list order and joined with commas;
                // each property is sent only when at least one id was collected.
                val coreProducts: MutableList<String> = ArrayList()
                products.forEach { productDetail -> coreProducts.addAll(productDetail.getCoreProductIdList()) }
                if (coreProducts.isNotEmpty())
                    AnalyticsTracker.addUserProperty("cable_core_products", coreProducts.joinToString(","))
                val otherProducts: MutableList<String> = ArrayList()
                products.forEach { productDetail -> otherProducts.addAll(productDetail.getNonCoreProductIdList()) }
                if (otherProducts.isNotEmpty())
                    AnalyticsTracker.addUserProperty("cable_other_products", otherProducts.joinToString(","))
            }
        }
    }


    fun logFMCStatusAdditionalParams(isTigerSubscriber: Boolean, hasArrisDevice: Boolean) {
        // The branch order matters because the OR case also matches when both flags are true: both
        // true gives Ultimate_Oomph, exactly one gives Oomph, and neither gives Non_Oomph.
        val oomphType = when {
            isTigerSubscriber && hasArrisDevice -> AdditionalParamsValue.Ultimate_Oomph
            isTigerSubscriber || hasArrisDevice -> AdditionalParamsValue.Oomph
            else -> AdditionalParamsValue.Non_Oomph
        }

        AnalyticsTracker.logAdditionalParams(
            "Nav_Cable_Home",
            Pair(AdditionalParamsKey.Oomph_type, oomphType)
        )
    }

    fun reportCarouselCardEvent(notification: Notification, position: Int, gaEventName: String, gaScreenName: String) {
        gaEventReporter.reportNotification(notification, position, gaEventName, gaScreenName)
    }

    /**
     * Report analytics event for a list of notifications.
     */
    fun reportCarouselCardEvents(notifications: ArrayList<Notification>, gaEventName: String, gaScreenName: String) {
        gaEventReporter.reportNotificationList(notifications, gaEventName, gaScreenName)
    }


    fun reportCarouselCardEventsWithIndex(notifications: ArrayList<Notification>, gaEventName: String, gaScreenName: String){
        val newList = arrayListOf<Notification>()
        // Keeps only cards whose cardType equals the app's your_offers string resource, so the
        // match follows the currently loaded resource text.
        notifications.forEach{ if(it.cardType == JalvaDorApp.appContext.getString(R.string.your_offers)) newList.add(it)}
        gaEventReporter.reportNotificationListWithIndex(newList, gaEventName, gaScreenName)
    }

    fun retryApiCall() {
        // viewModelScope runs on the main dispatcher, so the state is set directly here without
        // the uiScope hop used elsewhere.
        viewModelScope.launch {
            val resource = authRepo.refreshOAuthToken()
            when (resource.status) {
                Resource.Status.SUCCESS -> {
                    // A SUCCESS result with null data emits nothing.
                    resource.data?.let {
                        _uiState.value = CableHomeUiState.Retry(DataEvent(it))
                    }
                }
                // A failed token refresh asks the screen to fetch cable data again; any status
                // other than SUCCESS or ERROR is ignored.
                Resource.Status.ERROR -> _uiState.value = CableHomeUiState.GetCableData
                else -> {
                    // do:nothing
                }
            }
        }
    }

    fun setAvailableData(dataType: CableDataType, dataAvailable: Boolean) {
        when (dataType) {
            CableDataType.DASHBOARD_AND_BILL -> dashboardAndBillDataAvailable = dataAvailable
            CableDataType.MARKETING_BANNER -> marketingBannerAvailable = dataAvailable
            CableDataType.NOTIFICATION -> notificationsAvailable = dataAvailable
        }

        // Emits only when all three sections are marked available; for example, dashboard and
        // notifications alone emit nothing. While all three stay true, every later call emits
        // ShowScreen again.
        if (dashboardAndBillDataAvailable && notificationsAvailable && marketingBannerAvailable) {
            uiScope.launch { _uiState.value = CableHomeUiState.ShowScreen }
        }
    }

    /**
     * Returns whatever AnalyticsTracker.logEvent returns; the two snack bar trackers below use it
     * with fixed event names.
     */
    fun trackActionGA(event: String) = AnalyticsTracker.logEvent(event)

    fun trackClickEvdeDexSnackBar() = trackActionGA("Notification_Chat_Bubble")

    fun trackDismissEvdeDexSnackBar() = trackActionGA("Notification_Chat_Bubble_Dismissed")

    /**
     * Selects which availability flag setAvailableData updates.
     */
    enum class CableDataType {
        DASHBOARD_AND_BILL,
        NOTIFICATION,
        MARKETING_BANNER
    }
}
