package com.jalvador.converged.ui.mainactivity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.Notification
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.cable.manageuser.Device
import com.jalvador.converged.model.cable.manageuser.GetUserHolder
import com.jalvador.converged.model.cable.orders.GetOrderAppointmentsResponse
import com.jalvador.converged.model.cable.orders.RescheduleWorkOrderResponse
import com.jalvador.converged.model.cable.user.ProductDetails
import com.jalvador.converged.model.evdedex.EvdeDexMessage
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.model.mobile.capping.SpendCap
import com.jalvador.converged.model.mobile.capping.SpendControl
import com.jalvador.converged.model.mobile.cardinfo.CardInfo
import com.jalvador.converged.model.mobile.oauth.MobileTokenResponse
import com.jalvador.converged.model.state.AccountState
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.mainactivity.auth.MobileAuthRefreshUseCase
import com.jalvador.converged.ui.notifications.NotificationAction
import com.jalvador.converged.ui.notifications.NotificationManagerUtil
import com.jalvador.converged.ui.services.model.mobileservices.UserRules
import com.jalvador.converged.util.SingleLiveEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import logging.Logger2

class MainActivityViewModel(dependencyInjector: DependencyInjector) : ViewModel() {

    companion object {
        const val SLOT_CODE_99 = "99"
        const val DEFAULT_ACTIVITY_DATE = "2017-1-1"
        /**
         * Matches a 16-character value that starts with 8.
         */
        const val COLLECT_REGEX = "8.{15}"
        /**
         * Matches JD, optionally preceded by a J, followed by 16 characters, which is 18 or 19
         * characters in all.
         */
        const val YODEL_REGEX = "J?JD.{16}"
    }

    private var activeCableMenu: Int? = null
    private var balanceApiRetry: Boolean = false
    private var cableDashboardRetry: Boolean = false
    private var getFamilyPlanBalancesFromAccountPickerJob: Job? = null
    private var getSpendCapApiRetry: Boolean = false
    private var internalNotificationsTimerActive: Boolean = false
    private var isCableLoaded: Boolean = false
    private var isMobileLoaded: Boolean = false
    private var mobileEcareOAuthToken: OAuthToken? = null
    private var mobileEcareTokenResponse: MobileTokenResponse? = null
    private var orderAppointmentRetry: Boolean = false
    private var rescheduleOrderRetry: Boolean = false
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var selectedMsisdn: String
    private var serviceRetry: Boolean = false
    private var userRules: UserRules? = null

    /**
     * The two login repositories come from the same factory and differ only by this flag.
     */
    private val loginRepo = dependencyInjector.getLoginRepository(true)
    private val authRepo = dependencyInjector.getAuthenticationRepo()
    private val mobileLoginRepo = dependencyInjector.getLoginRepository(false)
    private val cableViewBillRepo = dependencyInjector.getCableViewBillRepository()
    private val cableUserRepo = dependencyInjector.getCableUserRepository()
    private val cableConfigRepo = dependencyInjector.getConfigRepository()
    private val spendCapRepo = dependencyInjector.getSpendCapRepository()
    private val spendCapDao = dependencyInjector.getSpendCapDao()
    private val deviceRepo = dependencyInjector.getDeviceRepository()
    private val cardInfoRepo = dependencyInjector.getCardInfoRepository()
    private val cardInfoDao = dependencyInjector.getCardInfoDao()
    private val ordersRepo = dependencyInjector.getOrdersRepository()
    private val sharedPreferences = dependencyInjector.getPreferencesUtils()
    private val mobileBalanceRepo = dependencyInjector.getMobileBalanceRepository()
    private val loginDao = dependencyInjector.getLoginDao()
    private val balanceDao = dependencyInjector.getBalanceDao()
    private val apiCacheRepo = dependencyInjector.getCacheApi()
    private val serviceDataRepo = dependencyInjector.getServiceDataRepository(true)
    private val evdeDexMessageDao = dependencyInjector.getEvdeDexMessagesDao()
    private val tokenRepo = dependencyInjector.getTokenRepository()
    private val spendCapSetDao = dependencyInjector.getSpendCapSetDao()
    private val uiScope: CoroutineScope = CoroutineScope(dependencyInjector.getMainScope())
    private val ioScope: CoroutineScope = CoroutineScope(dependencyInjector.getIoScope())
    private val manageUserRepo = dependencyInjector.getManageUserRepo()
    private val internalPN = dependencyInjector.getInternalPushNotification()
    private val mobileOAuthTokenDao = dependencyInjector.getMobileOAuthTokenDao()
    private val mobileLoginDataSource = dependencyInjector.getMobileLoginDataSource()
    private val userInstanceDelegate = dependencyInjector.getUserInstanceDelegate()
    private val tokenDecoder = dependencyInjector.getTokenDecoder()
    private val mobileAuthRefreshUseCase =
        MobileAuthRefreshUseCase(dependencyInjector.getAuthRefresher(), ::logMobileAuthRefreshSuccess)
    private var cableTokenLiveData = MutableLiveData<DataEvent<Resource<OAuthToken>>>()
    private var refreshTokenLiveData = MutableLiveData<Resource<OAuthToken>>()
    /**
     * asLiveData starts collecting the flow only once this LiveData has an active observer.
     */
    private val mobileRefreshLiveData: LiveData<Resource<MobileAuthData>> =
        mobileAuthRefreshUseCase.mobileAuthFlow.asLiveData()
    private var dashboardAndBillData = MutableLiveData<Resource<DashboardAndBill>>()
    private var accountTypeLiveData = MutableLiveData<String>()
    private var balanceData = MutableLiveData<DataEvent<Resource<BalanceHolder>>>()
    private var spendCapData = MutableLiveData<Resource<SpendControl>>()
    private var cardInfoData = MutableLiveData<Resource<CardInfo>>()
    private var currentTopUpAmount = MutableLiveData<Int>()
    private var evdeDexMessageData = SingleLiveEvent<List<EvdeDexMessage>>()
    private var notifications = MutableLiveData<ArrayList<Notification>>()
    private var notificationAction = MutableLiveData<NotificationAction>()
    private var orderAppointmentsData = MutableLiveData<Resource<GetOrderAppointmentsResponse>>()
    private var rescheduleOrderData = MutableLiveData<Resource<RescheduleWorkOrderResponse>>()
    private var statusFragmentDashboardData = MutableLiveData<Resource<DashboardAndBill>>()
    private var refreshTimeout: Long = 60L
    private val accountState = MutableLiveData<AccountState>()
    private var mfaStatusData = MutableLiveData<Boolean>()
    private var proactiveEnrolmentMfaData = MutableLiveData<Boolean>()
    private var mfaGetUserLiveData = MutableLiveData<GetUserHolder>()
    private var mainDispatcher: CoroutineDispatcher = dependencyInjector.getMainScope()
    private var mfaDevicesLiveData = MutableLiveData<Resource<List<Device>>>()
    private var isSecondaryExistData = MutableLiveData<Resource<Boolean>>()
    private var isRootDetectionEnabledLiveData = MutableLiveData<Boolean>()
    private var customerValueStatementLiveData = MutableLiveData<Boolean>()
    private var requireUserSecurityPassword: Boolean = true
    private var _mobileTokenLiveData = MutableLiveData<DataEvent<Resource<MobileTokenResponse>>>()
    private var mobileTokenResponseLiveData = MutableLiveData<Resource<MobileTokenResponse>>()
    private var noMsisdnCheckLiveData = MutableLiveData<Boolean>()
    private var maxTimes: Int = 10
    private var maxDays: Int = 30
    private var rescheduleEnabledLiveEvent = SingleLiveEvent<Boolean>()
    private var nativeBillingEnabledLiveEvent = SingleLiveEvent<Boolean>()
    private val _uiState = MutableLiveData<MainActivityUiState>()
    private var ioDispatcher: CoroutineDispatcher = dependencyInjector.getIoScope()

    private suspend fun addEcareOtherMenbers(
        ecareMsisdn: String,
        primaryBalanceH: BalanceHolder,
        url: String,
        headers: Map<String, String>,
        authData: Map<String, String>
    ) {
        // Works on a copy so the caller's authData keeps its own msisdn for the primary request.
        val otherMembersAuthData = authData.toMutableMap()
        otherMembersAuthData["msisdn"] = ecareMsisdn
        // The other member's balance is merged into primaryBalanceH by the response handler, not
        // returned.
        val otherMembersResource = mobileBalanceRepo.getBalance(headers, otherMembersAuthData, url)
        handleEcareBalanceResponse(otherMembersResource, primaryBalanceH)
    }

    fun addOffersCards(notificationList: List<Notification>?) {
        val filteredNotificationList = ArrayList<Notification>()
        // Drops existing cards whose cardType equals the localized "your offers" string and keeps
        // every other card. The new list is appended after them, so a null list just removes the
        // current offer cards.
        notifications.value?.let { notification ->
            val offersList =
                notification.filter {
                    // The comparison uses the resource string for the current locale, so the
                    // stored cardType must be built from the same resource.
                    it.cardType != JalvaDorApp.instance.getString(R.string.your_offers)
                }
            filteredNotificationList.addAll(offersList)
        }
        notificationList?.let {
            filteredNotificationList.addAll(notificationList)
        }
        setNotificationValue(filteredNotificationList)
    }

    fun addStaticCableOffers() {
        val cableOffers = NotificationManagerUtil.getCableHomeOffersNotifications(true)
        addOffersCards(cableOffers)
    }

    fun addStaticMobileOffers(isReschedulingOooda: Boolean = false) {
        val mobileOffers = NotificationManagerUtil.getMobileHomeOffersNotifications(isReschedulingOooda)
        addOffersCards(mobileOffers)
    }

    private fun buildSpendControl(spendCap: SpendCap?, spendCapModified: Boolean): SpendControl {
        // Provider comes from the cached balance. With nothing cached the cast gives null and
        // SpendControl gets a null provider. Cached data of another type would throw
        // ClassCastException.
        val balanceHolder = apiCacheRepo.getBalance().data as BalanceHolder?
        val provider = balanceHolder?.primaryUser?.provider
        return SpendControl(spendCap, provider, spendCapModified)
    }

    // Flags the account when a product ID occurs in the configured package strings.
    private fun checkUserIsFmcCustomer(
        dashboardAndBill: DashboardAndBill,
        productDetails: List<ProductDetails>?,
        oomphPackages: String,
        ultimateOomphPackages: String
    ) {
        Logger2.log("checkUserIsFmcCustomer")
        // A null or empty product list leaves the account flags untouched.
        productDetails?.let {
            if (it.isNotEmpty()) {
                Logger2.log("checkUserIsFmcCustomer - check products ${it.flatMap { details -> details.product }} with oomph packages: $oomphPackages and ultimate Ooomph packages: $ultimateOomphPackages")
                // Matching is plain substring containment on the whole configured string, so a
                // product ID counts if it appears anywhere inside it. One product can set both
                // flags.
                it.flatMap { details -> details.product }.forEach {
                    val productID = it.productID
                    if (productID != null && ultimateOomphPackages.contains(productID)) {
                        Logger2.log("Update accountDetails with isOomphUltimate")
                        val dashboardResponse = dashboardAndBill.dashboard?.dashboardResponse
                        val accountDetails = dashboardResponse?.success?.accountDetails
                        // Mutates the passed DashboardAndBill in place. Flags are only ever set to
                        // true here, never cleared, and are dropped silently when the dashboard,
                        // response or accountDetails is null.
                        accountDetails?.oomphUltimate = true
                    }
                    if (productID != null && oomphPackages.contains(productID)) {
                        Logger2.log("Update accountDetails with isOomph")
                        val dashboardResponse = dashboardAndBill.dashboard?.dashboardResponse
                        val accountDetails = dashboardResponse?.success?.accountDetails
                        accountDetails?.oomph = true
                    }
                }
            }
        }
    }

    private fun clearCableCache() {
        // Clears only the cached card info; other cable responses stay cached.
        apiCacheRepo.clearCardInfo()
    }

    private fun clearCache() {
        Logger2.log("clearCache() set cableTokenLiveData and mobileTokenLiveData to null")
        // Setting LiveData.value must happen on the main thread.
        cableTokenLiveData.value = null
        // Mobile token observers receive a LOADING event with no data, while cable token observers
        // receive null. Observers must handle both.
        _mobileTokenLiveData.value = DataEvent(Resource(Resource.Status.LOADING, null))
        // Wipes every cached response, unlike the narrower clear methods below.
        apiCacheRepo.clearAll()
    }

    private fun clearMobileCache() {
        // Clears only the cached spend cap.
        apiCacheRepo.clearSpendCap()
    }

    private fun clearMobileOAuthMsisdn() {
        // Removes only the stored msisdn; cached tokens are untouched.
        sharedPreferences.remove("ECARE_OAUTH_MSISDN")
    }

    private fun clearOrdersCache() {
        // Clears only the cached customer value statement.
        apiCacheRepo.clearCustomerValueStatement()
    }

}
