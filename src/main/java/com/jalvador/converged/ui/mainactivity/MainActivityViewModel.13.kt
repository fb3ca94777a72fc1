package com.jalvador.converged.ui.mainactivity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.converged.api.DashboardCache
import app.converged.api.MobileLoginRepository
import app.converged.api.OAuthSessionStore
import app.converged.api.RemoteConfigRepository
import app.braze.BrazeContentCardsManager
import app.braze.ContentCardsService
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.Notification
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.cable.orders.GetOrderAppointmentsResponse
import com.jalvador.converged.model.cable.orders.RescheduleWorkOrderResponse
import com.jalvador.converged.model.cable.service.NotificationDetails
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.model.mobile.capping.SpendControl
import com.jalvador.converged.model.mobile.oauth.MobileTokenResponse
import com.jalvador.converged.ui.mainactivity.case_.MobileTokenRetriever
import com.jalvador.converged.ui.notifications.BalanceType
import com.jalvador.converged.ui.notifications.NotificationAction
import com.jalvador.converged.ui.notifications.NotificationManagerUtil
import com.jalvador.converged.ui.notifications.SpendCapType
import com.jalvador.converged.ui.services.model.mobileservices.UserRules
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.SingleLiveEvent
import events.FirstBillDialogEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.storage.MobileTokenRepository
import app.storage.SettingsWriter

class MainActivityViewModel(
  private val loginRepo: MobileLoginRepository,
  private val cableConfigRepo: RemoteConfigRepository,
  private val sharedPreferences: IPreferenceUtils,
  private val loginDao: SettingsWriter,
  val apiCacheRepo: DashboardCache,
  private val tokenRepo: OAuthSessionStore,
  private val uiScope: CoroutineScope,
  private val ioScope: CoroutineScope,
  private val internalPN: BrazeContentCardsManager,
  private val mobileOAuthTokenDao: MobileTokenRepository
) : ViewModel() {

  private var activeCableMenu: Int? = null
  private var mobileEcareOAuthToken: OAuthToken? = null
  private var mobileEcareTokenResponse: MobileTokenResponse? = null
  var selectedMsisdn: String? = null
  private var userRules: UserRules? = null
  var refreshTokenLiveData = MutableLiveData<Resource<OAuthToken>>()
  var balanceData = MutableLiveData<DataEvent<Resource<BalanceHolder>>>()
  var spendCapData = MutableLiveData<Resource<SpendControl>>()
  var notifications = MutableLiveData<ArrayList<Notification>>()
  var orderAppointmentsData = MutableLiveData<Resource<GetOrderAppointmentsResponse>>()
  var rescheduleOrderData = MutableLiveData<Resource<RescheduleWorkOrderResponse>>()
  var statusFragmentDashboardData = MutableLiveData<Resource<DashboardAndBill>>()
  var refreshTimeout: Long = 0
  var proactiveEnrolmentMfaData = MutableLiveData<Boolean>()
  var isSecondaryExistData = MutableLiveData<Resource<Boolean>>()
  var isRootDetectionEnabledLiveData = MutableLiveData<Boolean>()
  var requireUserSecurityPassword = false
  var rescheduleEnabledLiveEvent = SingleLiveEvent<Boolean>()
  private val _uiState = MutableLiveData<MainActivityUiState>()

  fun setSignedInFlag(isSignedIn: Boolean) {
    sharedPreferences.putBoolean("CABLE_IS_SIGNED_IN", isSignedIn)
  }

  fun setSimToEcareFlag() {
    sharedPreferences.putBoolean("ECARE_SIM_TO_ECARE_SUCCESS", true)
  }

  /**
   * Set notifications to go on all main activity views
   *
   * @param notificationCardsFromServer notification cards to add after the cable home screen notifications
   * @param userIsFmc is the user a FMC cable user
   */
  fun showCableNotifications(notificationCardsFromServer: List<Notification>?,
    userIsFmc: Boolean) {
    ioScope.launch {
      val notifications = NotificationManagerUtil.getCableHomeScreenNotifications(sharedPreferences, true, userIsFmc)
      // A null server list adds nothing. Server cards always follow the cable home screen cards.
      if (notificationCardsFromServer != null) {
        notifications.addAll(notificationCardsFromServer)
      }
      setNotificationValue(notifications)
    }
  }

  /**
   * Set notifications to go on all main activity views
   *
   * @param userIsFmc is the user a FMC cable user
   * @param excludeSpendCap should spend cap cards be excluded
   * @param spendCapType the spend cap type to check for the user is currently in
   * @param balanceType the balance type to check for the user is currently in
   */
  fun showContractNotifications(
    spendCapType: SpendCapType, excludeSpendCap: Boolean, userIsFmc: Boolean,
    balanceType: BalanceType
  ) {
    ioScope.launch {
      setNotificationValue(
        NotificationManagerUtil.getContractMobileHomeScreenNotifications(
          sharedPreferences, spendCapType, balanceType, excludeSpendCap, userIsFmc
        )
      )
    }
  }

  /**
   * Set notifications to go on all main activity views
   *
   * @param balanceType the balance type to check for the user is currently in
   */
  fun showPaygNotifications(balanceType: BalanceType) {
    ioScope.launch {
      setNotificationValue(
        NotificationManagerUtil.getPaygMobileHomeScreenNotifications(sharedPreferences, balanceType)
      )
    }
  }

  /**
   * Subscribe to internal notification updates and start the content card update timer
   */  fun subscribeToInternalNotificationsUpdate() {

    internalPN.subscribeContentCardUpdates(object : ContentCardsService.ContentCardsListener {
      override fun onInternalNotificationUpdate() {
        notifyInternalNotificationsUpdated()
      }
    })
    // The listener is registered before the update timer starts, so the first timer-driven update
    // already has a subscriber.
    setRequestContentCardUpdateTimer()
  }

  /**
   * Unsubscribe from internal notification updates and stop the content card update timer
   */  fun unsubscribeToInternalNotificationsUpdate() {
    // Teardown runs in the reverse order of subscribe: the timer stops first, then the listener is
    // removed.
    unsetRequestContentCardUpdateTimer()
    internalPN.unsubscribeContentCards()
  }



  /**
   * Set the bottom navigation bar menu to either the native or the standard cable menu
   */  fun updateBottomNavBar() {
    cableConfigRepo.fetchFeatureFlag { isNativeBillingEnabled ->
      val menu = if (isNativeBillingEnabled) {
        R.menu.cable_native_nav

      } else {
        R.menu.cable_nav
      }
      // The menu is only emitted when it differs from the one last shown, so repeated calls with
      // the same flag value don't rebuild the bottom navigation. The null check also makes the
      // first result always emit.
      if (activeCableMenu == null || activeCableMenu != menu) {

        activeCableMenu = menu
        _uiState.value = MainActivityUiState.UpdateBottomNav(DataEvent(menu))
      }

      // The bill screen flag is only published on a non-zero launch count and while the bill menu
      // is kept.
      val launchCount = JalvaDorApp.instance.launchCount
      // only when the launch count is non-zero and the bill menu is not removed
      if (launchCount != 0 && !JalvaDorApp.instance.shouldRemoveBillMenu()) {
        nativeBillingEnabledLiveEvent.value = isNativeBillingEnabled
      }

    }
    // remove the bill screen from the menu if required
    if (JalvaDorApp.instance.shouldRemoveBillMenu()) {
      _uiState.value = MainActivityUiState.RemoveBillMenu(FirstBillDialogEvent())
    }
  }

  /**
   * Update the mobile eCare auth token together with the balance and spend cap data.
   *
   * @param msisdn the msisdn to set once the token is updated
   */  fun updateMobileEcareToken(msisdn: String?) {
    // A new retriever is built on each call, and the token and response fields are passed in as
    // they are now.
    val tokenRetriever =
      MobileTokenRetriever(
        sharedPreferences,
        mobileOAuthTokenDao,
        loginRepo,
        loginDao,
        tokenRepo,
        apiCacheRepo
      )

    tokenRetriever.updateMobileEcareToken(
      ioScope,
      uiScope,
      mobileEcareOAuthToken,
      mobileEcareTokenResponse,
      balanceData,
      spendCapData,
      {
        // Clear the cached user rules
        userRules = null
      },
      { updateSelectedMsisdn(msisdn) }
    )
  }

  /**
   * Update selected msisdn
   * @param msisdn value to update/set
   */  fun updateSelectedMsisdn(msisdn: String?) {
    balanceData.value?.data?.data?.let {
      // A null msisdn keeps the current selectedMsisdn. If balance data has not loaded yet,
      // nothing is updated.
      it.selectedMsisdn = msisdn ?: selectedMsisdn
    }
  }

  /**
   * Removes the notification of the given subscription from the cached service status
   *
   * @param subscriptionId the subscription to update the status cache for
   */  fun updateStatusCache(subscriptionId: String) {
    // Find the notification of the subscription
    val notification =
      apiCacheRepo.dashboardAndBillUpdates.data?.serviceStatusResponse?.notifications?.find {
        it.subscriptionId == subscriptionId
      } ?: return
    // Try to get the status response we currently have so we can update its notifications
    val serviceStatusResponse =
      apiCacheRepo.dashboardAndBillUpdates.data?.serviceStatusResponse ?: return
    // Try to get the notifications list that exists on status
    val notifications = serviceStatusResponse.notifications ?: return
    // Remove the notification from the cached list
    notifications.remove(notification)
  }

  /**
   * Adds the notification to the cached service status notifications
   *
   * @param notification to update
   */  fun updateStatusCache(notification: NotificationDetails) {
    // Try to get the status response

    val response =
      apiCacheRepo.dashboardAndBillUpdates.data?.serviceStatusResponse?.notifications
        ?: run {
          // We don't have a notifications list contained within status
          // so we need to instantiate one then add the notification.
          // get the object and set the new array
          val serviceStatusResponse =
            apiCacheRepo.dashboardAndBillUpdates.data?.serviceStatusResponse ?: return
          // When status has no notifications list yet, a new list holding only this notification
          // is set. The method returns here so the notification is not added twice.
          serviceStatusResponse.notifications = mutableListOf(notification)
          return
        }

    // Add the notification to the cached list
    val serviceStatusResponse =
      apiCacheRepo.dashboardAndBillUpdates.data?.serviceStatusResponse ?: return
    // The notification is appended without checking for an existing entry, so calling this twice
    // with the same notification adds it twice.
    serviceStatusResponse.notifications?.add(notification)
  }

  /**
   * Post the notification action on the UI scope
   */  fun setNotificationAction(action: NotificationAction) {
    uiScope.launch {
      notificationAction.postValue(action)
    }
  }

  companion object

}
