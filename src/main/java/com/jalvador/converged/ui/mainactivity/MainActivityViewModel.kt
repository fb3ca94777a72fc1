/*
 * Holds the signed-in state of the main screen for a cable account and a mobile account at the
 * same time. It loads dashboards, balances, spend caps, card info, orders, appointments and
 * notification cards, and publishes each result to LiveData that the activity observes.
 * Repositories and DAOs come from the injected DependencyInjector. Network and disk work runs in
 * ioScope or viewModelScope, and results go back through uiScope before LiveData values are set.
 * Most fetches first check a time-limited entry in apiCacheRepo and call the network only when
 * that entry is missing, belongs to another MSISDN or has expired; the clear methods reset caches,
 * preferences, tokens and app-instance fields on sign-out.
 */
package com.jalvador.converged.ui.mainactivity

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import analytics.events.AnalyticsTracker
import app.api.headers.ApiRequestHeaders
import app.api.headers.ApiRequestHeaders.workOrderListHeaders
import app.braze.BrazeContentCardsManager
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Notification
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.cable.manageuser.Device
import com.jalvador.converged.model.cable.manageuser.GetUserHolder
import com.jalvador.converged.model.cable.manageuser.GetUserRequestOrigin
import com.jalvador.converged.model.cable.orders.AppointmentAvailability
import com.jalvador.converged.model.cable.orders.AppointmentOrderDetails
import com.jalvador.converged.model.cable.orders.CheckInStatus
import com.jalvador.converged.model.cable.orders.CheckedIn
import com.jalvador.converged.model.cable.orders.ExistingAppointment
import com.jalvador.converged.model.cable.orders.GetAppointmentsForExistingOrderRequest
import com.jalvador.converged.model.cable.orders.GetCustomerFacingWorkOrderListRequest
import com.jalvador.converged.model.cable.orders.GetOrderAppointmentsRequestBody
import com.jalvador.converged.model.cable.orders.GetOrderAppointmentsResponse
import com.jalvador.converged.model.cable.orders.OrderDetails
import com.jalvador.converged.model.cable.orders.Pending
import com.jalvador.converged.model.cable.orders.RescheduleWorkOrderRequest
import com.jalvador.converged.model.cable.orders.RescheduleWorkOrderRequestBody
import com.jalvador.converged.model.cable.orders.RescheduleWorkOrderResponse
import com.jalvador.converged.model.cable.orders.RescheduledAppointment
import com.jalvador.converged.model.cable.orders.WorkOrder
import com.jalvador.converged.model.cable.orders.WorkOrderListRequest
import com.jalvador.converged.model.cable.orders.WorkOrderListSuccess
import com.jalvador.converged.model.cable.service.NotificationDetails
import com.jalvador.converged.model.cable.service.ServiceStatusResponse
import com.jalvador.converged.model.cable.service.ServicesAffected
import com.jalvador.converged.model.cable.user.AccountIdentification
import com.jalvador.converged.model.cable.user.Dashboard
import com.jalvador.converged.model.cable.user.ProductDetails
import com.jalvador.converged.model.cable.user.ServiceCategoryType
import com.jalvador.converged.model.evdedex.EvdeDexMessage
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.balance.Balance
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.model.mobile.capping.SpendCap
import com.jalvador.converged.model.mobile.capping.SpendControl
import com.jalvador.converged.model.mobile.cardinfo.CardInfo
import com.jalvador.converged.model.mobile.oauth.MobileTokenResponse
import com.jalvador.converged.model.mobile.spendcap.GetSpendCapOrigin
import com.jalvador.converged.model.mobile.spendcap.SpendCapEntry
import com.jalvador.converged.model.state.AccountState
import com.jalvador.converged.ui.ErrorLiveData
import com.jalvador.converged.ui.apprating.CableRatingManager
import com.jalvador.converged.ui.apprating.MobileRatingManager
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.fmc.offers.FmcXsusOffersManager
import com.jalvador.converged.ui.mainactivity.auth.MobileAuthRefreshUseCase
import com.jalvador.converged.ui.mainactivity.case_.CableLoginRetriever
import com.jalvador.converged.ui.mainactivity.case_.LoginRequestArgs
import com.jalvador.converged.ui.mainactivity.case_.MobileLoginRetriever
import com.jalvador.converged.ui.mainactivity.case_.MobileTokenRetriever
import com.jalvador.converged.ui.notifications.BalanceType
import com.jalvador.converged.ui.notifications.NotificationAction
import com.jalvador.converged.ui.notifications.NotificationManagerUtil
import com.jalvador.converged.ui.notifications.SpendCapType
import com.jalvador.converged.ui.orderappointments.WorkOrderTypeCode
import com.jalvador.converged.ui.services.model.mobileservices.UserRules
import com.jalvador.converged.ui.services.model.mobileservices.UserRulesUtils
import com.jalvador.converged.util.SingleLiveEvent
import com.jalvador.converged.util.changeAccessTokenVariantCheck
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import com.jalvador.converged.util.formatForAppointmentRequest
import com.jalvador.converged.util.hasBroadband
import com.jalvador.converged.util.hasPhone
import com.jalvador.converged.util.hasTv
import com.jalvador.converged.util.injectDevicesIds
import events.FirstBillDialogEvent
import io.realm.Realm
import io.realm.exceptions.RealmFileException
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import org.threeten.bp.LocalDate

/**
 * Every collaborator is taken from dependencyInjector while the properties initialise, from top to
 * bottom, so a property initialiser may only use properties declared above it.
 */
class MainActivityViewModel(dependencyInjector: DependencyInjector) : ViewModel() {

    companion object {
        const val SLOT_CODE_99 = "99"
        const val DEFAULT_ACTIVITY_DATE = "2017-1-1"
        const val COLLECT_REGEX = "8.{15}"
        const val YODEL_REGEX = "J?JD.{16}"
        private const val RESCHEDULE_ORDER = "RescheduleOrder"
    }

    /**
     * Last bottom-nav menu resource emitted by updateBottomNavBar. It is null until the first
     * call, so the first call always emits a menu.
     */
    private var activeCableMenu: Int? = null
    var balanceApiRetry: Boolean = false
    internal var cableDashboardRetry: Boolean = false
    /**
     * Latest job started by getFamilyPlanBalancesFromAccountPicker, kept so
     * cancelFamilyPlanBalanceFetch can cancel it. A new call overwrites the reference without
     * cancelling the job already held.
     */
    private var getFamilyPlanBalancesFromAccountPickerJob :  Job?= null
    var getSpendCapApiRetry: Boolean = false
    /**
     * Loop condition of the content card refresh flow. Clearing it ends every running loop once
     * its current delay is over.
     */
    private var internalNotificationsTimerActive: Boolean = false
    var isCableLoaded: Boolean = false

    var isMobileLoaded: Boolean = false
    /**
     * eCare token handed back by the mobile login callback, then passed to MobileTokenRetriever by
     * updateMobileEcareToken.
     */
    private var mobileEcareOAuthToken: OAuthToken? = null
    internal var mobileEcareTokenResponse: MobileTokenResponse? = null
    /**
     * One-shot 401 guard, together with rescheduleOrderRetry below. Each flag is set before the
     * single retry and set back to false after a success, after a second 401 or after any other
     * error. Both flags belong to the ViewModel, so overlapping requests share them.
     */
    internal var orderAppointmentRetry: Boolean = false
    var rescheduleOrderRetry: Boolean = false
    /**
     * MSISDN the user has picked. getSpendCap fills it once from the selected balance when it is
     * null, and the account-picker loader copies it onto the BalanceHolder it loads.
     */
    var selectedMsisdn: String? = null
    internal var serviceRetry: Boolean = false
    /**
     * Set only once, by setUserRuleForPrimaryUser, and kept until clearAllData or the eCare token
     * update sets it back to null.
     */
    private var userRules: UserRules? = null

    /**
     * The instance built with flag true serves cable login and the eCare token retriever. The
     * instance with flag false serves mobile login and reads of the stored MobileAuthData.
     */
    private val loginRepo = dependencyInjector.getLoginRepository(true)
    val authRepo = dependencyInjector.getAuthenticationRepo()
    private val mobileLoginRepo = dependencyInjector.getLoginRepository(false)
    internal val cableViewBillRepo = dependencyInjector.getCableViewBillRepository()
    internal val cableUserRepo = dependencyInjector.getCableUserRepository()
    private val cableConfigRepo = dependencyInjector.getConfigRepository()
    internal val spendCapRepo = dependencyInjector.getSpendCapRepository()
    internal val spendCapDao = dependencyInjector.getSpendCapDao()
    private val deviceRepo = dependencyInjector.getDeviceRepository()
    internal val cardInfoRepo = dependencyInjector.getCardInfoRepository()
    internal val cardInfoDao = dependencyInjector.getCardInfoDao()
    private val ordersRepo = dependencyInjector.getOrdersRepository()
    val sharedPreferences = dependencyInjector.getPreferencesUtils()
    internal val mobileBalanceRepo = dependencyInjector.getMobileBalanceRepository()
    private val loginDao = dependencyInjector.getLoginDao()
    internal val balanceDao = dependencyInjector.getBalanceDao()
    val apiCacheRepo = dependencyInjector.getCacheApi()
    internal val serviceDataRepo = dependencyInjector.getServiceDataRepository(true)
    private val evdeDexMessageDao = dependencyInjector.getEvdeDexMessagesDao()
    private val tokenRepo = dependencyInjector.getTokenRepository()
    private val spendCapSetDao = dependencyInjector.getSpendCapSetDao()
    /**
     * These scopes are built directly from the injected dispatchers. Unlike viewModelScope, they
     * are not cancelled when the ViewModel is cleared, so work launched in them can finish later.
     */
    val uiScope: CoroutineScope = CoroutineScope(dependencyInjector.getMainScope())
    val ioScope: CoroutineScope = CoroutineScope(dependencyInjector.getIoScope())
    internal val manageUserRepo = dependencyInjector.getManageUserRepo()
    private val internalPN = dependencyInjector.getInternalPushNotification()
    private val mobileOAuthTokenDao = dependencyInjector.getMobileOAuthTokenDao()
    private val mobileLoginDataSource = dependencyInjector.getMobileLoginDataSource()
    private val userInstanceDelegate = dependencyInjector.getUserInstanceDelegate()
    private val tokenDecoder = dependencyInjector.getTokenDecoder()
    /**
     * The use case calls the bound logMobileAuthRefreshSuccess back. mobileRefreshLiveData below
     * reads this property, so this property must stay declared above it.
     */
    private val mobileAuthRefreshUseCase =
        MobileAuthRefreshUseCase(dependencyInjector.getAuthRefresher(), ::logMobileAuthRefreshSuccess)
    /**
     * Cable token as last published. getToken and fetchOAuthToken read it before falling back to
     * storage, and the cable clears set it to null.
     */
    var cableTokenLiveData = MutableLiveData<DataEvent<Resource<OAuthToken>>>()
    var refreshTokenLiveData = MutableLiveData<Resource<OAuthToken>>()
    /**
     * asLiveData collects the refresh flow only while the LiveData has an active observer. Until
     * something observes it, the value stays null and isMobileAuthExpired returns false.
     */
    private val mobileRefreshLiveData: LiveData<Resource<MobileAuthData>?> =
        mobileAuthRefreshUseCase.getMobileAuthFlow().asLiveData()
    var dashboardAndBillData = MutableLiveData<Resource<DashboardAndBill>>()
    var accountTypeLiveData = MutableLiveData<String>()
    /**
     * fetchBalanceData reads the current holder from here. After a mobile sign-out it holds a
     * success with null data, not null.
     */
    var balanceData = MutableLiveData<DataEvent<Resource<BalanceHolder>>>()
    var spendCapData = MutableLiveData<Resource<SpendControl>>()
    var cardInfoData = MutableLiveData<Resource<CardInfo>>()
    var currentTopUpAmount = MutableLiveData<Int>()
    var evdeDexMessageData = SingleLiveEvent<List<EvdeDexMessage>>()
    /**
     * Carousel cards. Some methods change this list in place and assign it again; others replace
     * it through setNotificationValue.
     */
    var notifications = MutableLiveData<ArrayList<Notification>>()
    var notificationAction = MutableLiveData<NotificationAction>()
    var orderAppointmentsData = MutableLiveData<Resource<GetOrderAppointmentsResponse>>()
    var rescheduleOrderData = MutableLiveData<Resource<RescheduleWorkOrderResponse>>()
    var statusFragmentDashboardData = MutableLiveData<Resource<DashboardAndBill>>()
    /**
     * Default value, kept until fetchRefreshTimeout gets a successful remote result.
     */
    var refreshTimeout: Long = 60L
    val accountState = MutableLiveData<AccountState>()
    var mfaStatusData = MutableLiveData<Boolean>()
    var proactiveEnrolmentMfaData = MutableLiveData<Boolean>()
    var mfaGetUserLiveData = MutableLiveData<GetUserHolder>()
    var mainDispatcher: CoroutineDispatcher = dependencyInjector.getMainScope()
    var mfaDevicesLiveData = MutableLiveData<Resource<List<Device>>>()
    var isSecondaryExistData = MutableLiveData<Resource<Boolean>>()
        private set
    var isRootDetectionEnabledLiveData = MutableLiveData<Boolean>()
        private set
    var customerValueStatementLiveData = MutableLiveData<Boolean>()
    var requireUserSecurityPassword: Boolean = true
    /**
     * Exposed read-only through getMobileTokenLiveData. After a sign-out it holds a LOADING event
     * with no data rather than null.
     */
    private var _mobileTokenLiveData = MutableLiveData<DataEvent<Resource<MobileTokenResponse>>>()
    var mobileTokenResponseLiveData = MutableLiveData<Resource<MobileTokenResponse>>()
    var noMsisdnCheckLiveData = MutableLiveData<Boolean>()
    /**
     * Defaults that stay in use until fetchMaxDaysAndTimes reads the remote values and passes them
     * to the offers manager.
     */
    private var maxTimes: Int = 10
    private var maxDays: Int = 30
    var rescheduleEnabledLiveEvent = SingleLiveEvent<Boolean>()
    var nativeBillingEnabledLiveEvent = SingleLiveEvent<Boolean>()
    /**
     * Stream of screen commands, exposed read-only as uiState. Writers set it with .value, so they
     * must run on the main thread.
     */
    internal val _uiState: MutableLiveData<MainActivityUiState> = MutableLiveData()
    var ioDispatcher: CoroutineDispatcher = dependencyInjector.getIoScope()

    val uiState: LiveData<MainActivityUiState> get() = _uiState

    /**
     * Fetches the balance of one extra MSISDN. It uses a copy of authData with msisdn replaced, so
     * the caller's map is not changed, and files the result under otherMembers through
     * handleEcareBalanceResponse.
     */
    private suspend fun addEcareOtherMenbers(
        ecareMsisdn: String,
        primaryBalanceH: BalanceHolder,
        url: String,
        headers: Map<String, String>,
        authData: Map<String, String>
    ) {
        val otherMembersAuthData = authData.toMutableMap()
        otherMembersAuthData["msisdn"] = ecareMsisdn
        val otherMembersResource = mobileBalanceRepo.getBalance(headers, otherMembersAuthData, url)
        handleEcareBalanceResponse(otherMembersResource, primaryBalanceH)
    }

    /**
     * Replaces the offers cards in the carousel. Cards whose cardType equals the your_offers
     * string are dropped, every other card keeps its order, and notificationList is appended.
     * Example: current [A, offer1, B] and new [offer2] give [A, B, offer2]. If both the current
     * value and notificationList are null, an empty list is posted.
     */
    fun addOffersCards(notificationList: List<Notification>?) {
        val filteredNotificationList = ArrayList<Notification>()
        notifications.value?.let { notification ->
            val offersList =
                notification.filter {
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

    /**
     * The provider comes from the cached balance's primary user. With no cached balance, the
     * SpendControl gets a null provider.
     */
    internal fun buildSpendControl(spendCap: SpendCap, spendCapModified: Boolean): SpendControl {
        val balanceHolder = apiCacheRepo.getBalance().value as BalanceHolder?
        val provider = balanceHolder?.primaryUser?.provider
        return SpendControl(spendCap, provider, spendCapModified)
    }

    // Flags the account when a product ID occurs in the configured package strings.
    internal fun checkUserIsFmcCustomer(
        dashboardAndBill: DashboardAndBill,
        productDetails: List<ProductDetails>?,
        oomphPackages: String,
        ultimateOomphPackages: String
    ) {
        // Null or empty productDetails leave the account as it is. contains is a substring test on
        // the configured string, so a productID matches wherever it appears inside that text. This
        // method only ever sets the two flags to true and never back to false.
        Logger.log("checkUserIsFmcCustomer")
        productDetails?.let {
            if (it.isNotEmpty()) {
                Logger.log("checkUserIsFmcCustomer - check products ${it.flatMap { details -> details.product }} with oomph packages: $oomphPackages and ultimate Ooomph packages: $ultimateOomphPackages")
                it.flatMap { details -> details.product }.forEach {
                    val productID = it.productID
                    if (productID != null && ultimateOomphPackages.contains(productID)) {
                        Logger.log("Update accountDetails with isOomphUltimate")
                        val dashboardResponse = dashboardAndBill.dashboard?.dashboardResponse
                        val accountDetails = dashboardResponse?.success?.accountDetails
                        accountDetails?.isOomphUltimate = true
                    }
                    if (productID != null && oomphPackages.contains(productID)) {
                        Logger.log("Update accountDetails with isOomph")
                        val dashboardResponse = dashboardAndBill.dashboard?.dashboardResponse
                        val accountDetails = dashboardResponse?.success?.accountDetails
                        accountDetails?.isOomph = true
                    }
                }
            }
        }
    }

    private fun clearCableCache() {
        apiCacheRepo.clearCardInfo()
    }

    private fun clearCache() {
        // The cable token becomes null, but the mobile token becomes a LOADING event with no data.
        // clearAllMobileData writes the same value.
        Logger.log("clearCache() set cableTokenLiveData and mobileTokenLiveData to null")
        cableTokenLiveData.value = null
        _mobileTokenLiveData.value = DataEvent(Resource(Resource.Status.LOADING, null))
        apiCacheRepo.clearAll()
    }

    private fun clearMobileCache() {
        apiCacheRepo.clearSpendCap()
    }

    private fun clearMobileOAuthMsisdn() {
        sharedPreferences.remove("ECARE_OAUTH_MSISDN")
    }

    private fun clearOrdersCache() {
        apiCacheRepo.clearCustomerValueStatement()
    }

    /**
     * Returns an unmanaged copy of the stored cable token (flag false), so the object does not
     * depend on the Realm instance. A token with an empty access_token counts as no token.
     */
    private fun fetchPersistedOAuthToken(): OAuthToken? {
        val tokenData = tokenRepo.getToken(false)
        return if (tokenData != null && !tokenData.access_token.isNullOrEmpty()) {
            Realm.getDefaultInstance().copyFromRealm(tokenData)
        } else {
            null
        }
    }

    /**
     * For TC orders, removes appointments whose timeslot code contains "99" and drops the
     * availability groups that are left without any appointment.
     */
    private fun filterOrderAppointment(
        workOrder: WorkOrder,
        appointmentAvailability: List<AppointmentAvailability>?
    ): List<AppointmentAvailability>? {

        var filteredAppointmentGroups: List<AppointmentAvailability>? = null
        if (workOrder.orderTypeCode == WorkOrderTypeCode.WORK_ORDER_TYPE_TC.code) {
            // Each group's list loses its "99" appointments in place. A group left with none,
            // or whose appointment list is null, is dropped.
            filteredAppointmentGroups = appointmentAvailability?.filter {
                it.appointment?.removeAll { app ->
                    app.timeslotCode?.contains("99") == true
                }
                it.appointment?.isNotEmpty() == true
            }
        } else {
            filteredAppointmentGroups = appointmentAvailability
        }

        return filteredAppointmentGroups
    }

    internal fun filterStatus(
        dashboard: Dashboard?,
        serviceCard: ServiceStatusResponse?
    ): ServiceStatusResponse? {
        // Nothing changes when the dashboard has no success part: serviceCard is returned as it
        // came in.
        val dashboardProducts = dashboard?.dashboardResponse?.success

        dashboardProducts?.let { dash ->
            serviceCard?.outages?.forEach { statusResponse ->

                val servicesAffectedServ = arrayListOf<ServicesAffected>()

                dash.productDetails?.let { pds ->

                    statusResponse.servicesAffected?.forEach { serviceData ->
                        if (isCategoryContained(serviceData, pds)) {
                            servicesAffectedServ.add(serviceData)
                        }
                    }
                }
                servicesAffectedServ.let{ services ->
                    statusResponse.servicesAffected = services
                    Logger.log("servicesAffected post filter: $services")
                }

            }
        }
        return serviceCard
    }
    /**
     * Looks up the stored MobileAuthData for the msisdn preference and returns a detached copy. It
     * also stores the result in the app instance's mobileAuthData, even when that result is null.
     * Without the preference it returns null and leaves the app instance unchanged.
     */
    private fun getCachedMobileAuth() : MobileAuthData? {
        var auth: MobileAuthData? = null
        val msisdn = sharedPreferences.getString("msisdn")
        msisdn?.let {
            try {
                val mRealm = Realm.getDefaultInstance()
                auth = mRealm.where(MobileAuthData::class.java)
                        .equalTo("msisdn", msisdn)
                        .limit(1)
                        .findFirst()
                        ?.let { mRealm.copyFromRealm(it) }
                mRealm.close()

            } catch (e: RealmFileException) {
                Logger.error(e)
                Logger.log("DELETE REALM")
                Realm.getDefaultConfiguration()?.let { Realm.deleteRealm(it) }
                Logger.log("RE-INIT REALM")
                JalvaDorApp.instance.initRealm()

                val mRealm = Realm.getDefaultInstance()
                auth = mRealm.where(MobileAuthData::class.java)
                        .equalTo("msisdn", msisdn)
                        .limit(1)
                        .findFirst()
            }

            JalvaDorApp.instance.mobileAuthData = auth
        }
        return auth
    }
    /**
     * On success the device list is published, and the name of the first Android device, or null,
     * becomes the pending correlation ID. The secondary-channel state is published only when an
     * Android device is listed. Example: [Android, SMS] publishes true, [Android] publishes false,
     * [Email] publishes nothing. Failures go to publishDevicesError.
     */
    internal suspend fun getDevices(headers: Map<String, String>, item: String) {
        val response = manageUserRepo.getDevices(headers, item)
        when (response.isSuccessful) {
            true -> {
                uiScope.launch {
                    this@MainActivityViewModel.publishMfaDevices(response)
                }
                val androidDeviceNumber = response.data?.devices?.firstOrNull { x -> x.deviceType == "Android" }?.deviceName
                JalvaDorApp.instance.pendingCorrelationId = androidDeviceNumber
                response.data?.devices?.map { x -> x.deviceType }?.let { deviceTypes ->
                    if (deviceTypes.contains("Android")) {
                        // true when another contact channel is registered besides the Android device
                        val otherChannelPresent = deviceTypes.contains("Email") || deviceTypes.contains("SMS") || deviceTypes.contains("Voice")
                        uiScope.launch { publishSecondaryExistState(otherChannelPresent) }
                    }
                }
            }
            false -> uiScope.launch {
                publishDevicesError(response)
            }
        }
    }

    /**
     * Needs an OrderDeliveryDetails URL in item, since the !! throws without it. Returns the work
     * order unchanged when the account identification or its account number is missing.
     */
    private suspend fun getOrderDeliveryDetails(
        dashboardAndBill: DashboardAndBill,
        token: OAuthToken,
        conversationID: String,
        workOrder: WorkOrder,
        item: Map<String, String>
    ): WorkOrder {
        val orderDeliveryDetailsBaseURL = item["OrderDeliveryDetails"]!!
        val accntIdentifier = dashboardAndBill.dashboard?.dashboardResponse?.success?.accountIdentification ?: return workOrder
        if (accntIdentifier.accountNumber == null) return workOrder

        val orderDetailsHeaders = ApiRequestHeaders.workOrderDeliveryHeaders(token.access_token!!, conversationID)
        val response = ordersRepo.fetchWorkOrderDeliveryDetails(orderDetailsHeaders, orderDeliveryDetailsBaseURL, accntIdentifier.accountNumber!!, "${accntIdentifier.siteReference}", workOrder.orderNumber!!)
        if (response.isSuccessful) {
           // containsMatchIn finds a pattern anywhere in the comment line. Each delivery flag is
           // set to true or false from its own pattern, and a null line leaves both flags as they
           // were.
           val text = response.body()?.getWorkOrderDeliveryDetailsResponse?.success?.deliverySupplierDetails?.commentLine
            text?.let{
                workOrder.isYodel = "J?JD.{16}".toRegex().containsMatchIn(text)
                workOrder.isCollect = "8.{15}".toRegex().containsMatchIn(text)

            }
        }

        return workOrder
    }

    private suspend fun getOrderDetails(
        dashboardAndBill: DashboardAndBill,
        workOrder: WorkOrder,
        token: OAuthToken,
        conversationID: String,
        item: Map<String, String>
    ): WorkOrder {

        // Needs an OrderDetails URL in item. A missing orderNumber or a failed call returns the
        // order as it came in.
        val orderDetailsBaseURL = item["OrderDetails"]!!

        workOrder.orderNumber?.let { orderNumber ->
            val workOrderHeaders = ApiRequestHeaders.workOrderListHeaders(token.access_token!!, conversationID)

            val response = ordersRepo.fetchWorkOrderDetails(workOrderHeaders, orderDetailsBaseURL, orderNumber)

            if (response.isSuccessful) {

                workOrder.details = response.body()?.getWorkOrderDetailResponse?.success

                // When the first orderSubType is quickstart, in any letter case, the delivery
                // lookup also runs and its result is returned. An empty orderSubType list makes
                // get(0) throw; processOrderList catches that exception.
                workOrder.details?.workOrderHeader?.orderSubType?.get(0)?.let { subType ->
                    when (subType.lowercase(Locale.ROOT)) {
                        "quickstart" -> return getOrderDeliveryDetails(dashboardAndBill, token, conversationID, workOrder, item)
                        else -> Unit
                    }
                }

            }
        }

        return workOrder
    }

    /**
     * Sends a list request whose check-in status carries the fixed activity date. On a successful,
     * non-empty response, the orders are merged into dashboardAndBill.orderListSuccess. The same
     * dashboardAndBill is changed and returned. Needs OrderList in urlMap and a non-null access
     * token.
     */
    internal suspend fun getOrders(
        dashboardAndBill: DashboardAndBill,
        urlMap: Map<String, String>,
        token: OAuthToken,
        convId: String
    ): DashboardAndBill {
        val endPoint = urlMap["OrderList"]!!
        val workOrderListRequest = WorkOrderListRequest()
        workOrderListRequest.getCustomerFacingWorkOrderListRequest =
            GetCustomerFacingWorkOrderListRequest()
        workOrderListRequest.getCustomerFacingWorkOrderListRequest?.apply {
            checkInStatus = CheckInStatus()
            checkInStatus?.apply {
                checkedIn = CheckedIn()
                pending = Pending()
                checkedIn?.activityDate = "2017-1-1"
            }
        }
        val headers = ApiRequestHeaders.workOrderListHeaders(token.access_token!!, convId)
        val getOrdersResponse = ordersRepo.fetchWorkOrderList(headers, workOrderListRequest, endPoint)
        if (getOrdersResponse.isSuccessful) {
            getOrdersResponse.body()?.getCustomerFacingWorkOrderListResponse?.success?.workOrder?.takeIf { it.isNotEmpty() }?.let { orders ->
                dashboardAndBill.orderListSuccess = processOrderList(orders, dashboardAndBill, token, urlMap, convId)
            }
        }
        return dashboardAndBill
    }

    // Retries the appointment request while the auth header and refresh URL are known.
    private fun handleOrderAppointments401(
        date: LocalDate,
        order: WorkOrder,
        map: Map<String, String>,
        accountIdentification: AccountIdentification
    ) {
        // getOrderAppointments refreshes the token itself, so the retry only repeats the same
        // arguments. orderAppointmentRetry is already true, so a second 401 ends the retries.
        if (map["authHeaderValue"] != null && map["refreshUrl"] != null) {
            getOrderAppointments(date, order, map, accountIdentification)
        } else {
            uiScope.launch {
                ErrorLiveData.setError(Resource.error(ErrorResponse()))
            }
        }
    }

    /**
     * A successful balance is keyed by its msisdn into otherMembers. A balance without an msisdn
     * is still written to the DAO but not added to the map. No-internet errors go to balanceData
     * so the balance screen shows them; all other errors go to ErrorLiveData.
     */
    private fun handleEcareBalanceResponse(
        response: Resource<out Balance>,
        balances: BalanceHolder
    ) {
        if (response.isSuccessful) {
            response.body()!!.apply {
                msisdn?.let { balances.otherMembers[it] = this }
                balanceDao.insertBalance(this)
            }
        } else {
            if (response.errorCode() == ErrorCode.NO_INTERNET) {
                response.errorResponse?.let { error ->
                    returnBalanceDataToUI(Resource.error(error))
                }
            } else {
                ErrorLiveData.setError(response)
            }
        }
    }

    // Refreshes the cable token and reruns the request.
    internal suspend fun handleCable401(
        urlMap: Map<String, String>,
        token: OAuthToken?,
        runApi: (Map<String, String>) -> Unit
    ) {
        // The elvis branch runs only when authHeaderValue or refreshUrl is missing. also returns
        // the non-null header, so a request that has both never reaches the error. runApi gets
        // only urlMap.
        urlMap["authHeaderValue"]
            ?.takeIf { urlMap["refreshUrl"] != null }
            ?.also {
                val refreshToken = token?.refresh_token
                authRepo.getOAuthTokenForUser(refreshToken, false)
                runApi(urlMap)
            } ?: uiScope.launch {
            ErrorLiveData.setError(Resource.error(ErrorResponse()))
        }
    }

    // Refreshes the mobile token and reruns the request with the new token.
    internal suspend fun handleMobile401(
        urlMap: Map<String, String>,
        refreshToken: OAuthToken?,
        runAPi: (Map<String, String>, OAuthToken?) -> Unit
    ) {
        // runAPi gets getOAuthToken.data, which is null when the refresh did not succeed.
        urlMap["authHeaderValue"]
            ?.takeIf { urlMap["refreshUrl"] != null }
            ?.also {
                val getOAuthToken = authRepo.getOAuthToken(refreshToken?.refresh_token)
                runAPi(urlMap, getOAuthToken.data)
            } ?: uiScope.launch {
            ErrorLiveData.setError(Resource.error(ErrorResponse()))
        }
    }

    /**
     * Same as handleEcareBalanceResponse except that balances go into otherPlanMembers. The
     * account-picker loader uses this for subscribers on the plan and the eCare variant for other
     * registered MSISDNs.
     */
    internal fun handleBalanceResponse(response: Resource<out Balance>, balances: BalanceHolder) {
        if (response.isSuccessful) {
            response.body()!!.apply {
                msisdn?.let { balances.otherPlanMembers[it] = this }
                balanceDao.insertBalance(this)
            }
        } else {
            if (response.errorCode() == ErrorCode.NO_INTERNET) {
                response.errorResponse?.let { error ->
                    returnBalanceDataToUI(Resource.error(error))
                }
            } else {
                ErrorLiveData.setError(response)
            }
        }
    }

    private fun logAnalyticsOnCableLogin(isSecondary: Boolean) {
        AnalyticsTracker.setUserIdentifiers()
        // Gives "secondary" when isSecondary is true and "primary" otherwise.
        val userType =
            isSecondary.takeIf { it }?.let {
                "secondary"
            } ?: "primary"
        AnalyticsTracker.logLogin(
            "password",
            "cable",
            userType
        )
    }

    private fun logMobileAuthRefreshSuccess() {
        AnalyticsTracker.logDynatraceAction("mobile.signin.success", null)
        AnalyticsTracker.logDynatraceAction(
            "converged.mobile.sign.in",
            null
        )
    }

    private fun isCategoryContained(
        services: ServicesAffected?,
        serviceCategories: List<ProductDetails>?
    ): Boolean {
        // Maps an outage serviceType to a product category: PH to Phone, BB to Broadband, TV to
        // TV. Any other code, or a null argument, counts as not contained.
        if (services == null || serviceCategories == null) return false
        return when (services.serviceType) {
            "PH" -> serviceCategories.any { it.serviceCategoryCode == ServiceCategoryType.Phone.code }
            "BB" -> serviceCategories.any { it.serviceCategoryCode == ServiceCategoryType.Broadband.code }
            "TV" -> serviceCategories.any { it.serviceCategoryCode == ServiceCategoryType.TV.code }
            else -> false
        }
    }

    /**
     * Builds the body that asks for appointments on an existing order. It copies the caller's
     * account identification, the current appointment date and call code from the order details,
     * and the service category codes. The start date is startDate, and the window is fixed at 30
     * days.
     */
    private fun makeOrderRequest(
        startDate: LocalDate,
        workOrder: WorkOrder,
        accountIdentification: AccountIdentification
    ): GetOrderAppointmentsRequestBody {
        val body = GetOrderAppointmentsRequestBody()
        body.getAppointmentsForExistingOrderRequest = GetAppointmentsForExistingOrderRequest()
        body.getAppointmentsForExistingOrderRequest?.accountIdentification = AccountIdentification()
        body.getAppointmentsForExistingOrderRequest?.accountIdentification?.accountNumber = accountIdentification.accountNumber
        body.getAppointmentsForExistingOrderRequest?.accountIdentification?.siteReference = accountIdentification.siteReference

        body.getAppointmentsForExistingOrderRequest?.existingAppointment = ExistingAppointment()
        workOrder.details?.workOrderDetail?.appointment?.let {
            it.formatForAppointmentRequest()?.let { date ->
                body.getAppointmentsForExistingOrderRequest?.existingAppointment?.appointmentDate = date
            }
        }

        body.getAppointmentsForExistingOrderRequest?.existingAppointment?.callCode = workOrder.details?.workOrderHeader?.callCode

        workOrder.details?.let { details ->
            details.workOrderHeader?.let { header ->
                if (header.orderSubType?.contains("QuickStart") == true && header.orderTypeCode == "IN") {
                    body.getAppointmentsForExistingOrderRequest?.existingAppointment?.timeslotCode =
                        workOrder.details?.workOrderDetail?.appointment?.timeslotCode
                }
                details.workOrderDetail?.let { detail ->
                    val sctList = mutableListOf<String>()
                    // TC orders always request D, T and C. Other orders list only what the detail
                    // has: an order with broadband and TV gets [D, C], and an order with none of
                    // the three gets an empty list.
                    if (header.orderTypeCode == "TC") {
                        sctList.addAll(listOf("D", "T", "C"))
                    } else {
                        if (detail.hasBroadband()) {
                            sctList.add("D")
                        }
                        if (detail.hasPhone()) {
                            sctList.add("T")
                        }
                        if (detail.hasTv()) {
                            sctList.add("C")
                        }
                    }

                    body.getAppointmentsForExistingOrderRequest?.existingAppointment?.orderDetails = AppointmentOrderDetails()
                    body.getAppointmentsForExistingOrderRequest?.existingAppointment?.orderDetails?.serviceCategoryCode = sctList

                    detail.formatForAppointmentRequest()?.let { date ->
                        body.getAppointmentsForExistingOrderRequest?.existingAppointment?.orderDetails?.orderDate = date
                    }
                }
            }
        }
        // When details or workOrderDetail is null, orderDetails was never created, so this
        // safe-call assignment has no effect.
        body.getAppointmentsForExistingOrderRequest?.existingAppointment?.orderDetails?.timeslotRemainingQuota = 250L
        body.getAppointmentsForExistingOrderRequest?.appointmentStartDate = formatForAppointmentRequest(startDate)
        body.getAppointmentsForExistingOrderRequest?.numberOfAppointmentDays = 30L
        return body
    }

    /**
     * Wraps the account identification, the chosen date and timeslot, and the order number and
     * type into a reschedule request with a fixed reason code. Nothing is validated here.
     */
    private fun makeRescheduleRequest(
        accountIdentification: AccountIdentification,
        appointmentDate: String,
        timeslotCode: String?,
        workOrder: WorkOrder
    ): RescheduleWorkOrderRequestBody {
        val bodty = RescheduleWorkOrderRequestBody()
        val request = RescheduleWorkOrderRequest()
        request.accountIdentification = AccountIdentification()
        request.accountIdentification?.accountNumber = accountIdentification.accountNumber
        request.accountIdentification?.siteReference = accountIdentification.siteReference
        request.rescheduledAppointment = RescheduledAppointment()
        request.rescheduledAppointment?.appointmentDate = appointmentDate
        request.rescheduledAppointment?.timeslotCode = timeslotCode

        val orderDetails = OrderDetails()
        orderDetails.orderNumber = workOrder.orderNumber
        orderDetails.orderTypeCode = workOrder.details?.workOrderHeader?.orderTypeCode
        request.rescheduledAppointment?.orderDetails = orderDetails
        request.rescheduleReasonCode = "C2"
        bodty.rescheduleWorkOrderRequest = request
        return bodty
    }

    private suspend fun processOrderList(
        woList: List<WorkOrder>,
        oldDashboardAndBill: DashboardAndBill,
        token: OAuthToken,
        urlMap: Map<String, String>,
        uuid: String
    ): WorkOrderListSuccess? {
        // Every order is merged, in input order, into oldDashboardAndBill.orderListSuccess, which
        // is created on first use and returned as the same object. Example: [IN dated tomorrow, IN
        // dated yesterday, TC] adds all three, but only the first has its details fetched.
        woList.forEachIndexed { index, workOrder ->
            try {
                val scheduleDate = workOrder.scheduleDate ?: workOrder.details?.workOrderDetail?.scheduleDate
                // A missing or unparseable schedule date throws here, before the order is added
                // below. Such an order is therefore left out of orderListSuccess altogether.
                val dateParse = LocalDate.parse(scheduleDate)
                val currentDate = LocalDate.now()
                // add to oldDashboardAndBill so it can be used by next conditional
                if (oldDashboardAndBill.orderListSuccess == null) {
                    oldDashboardAndBill.orderListSuccess = WorkOrderListSuccess()
                }
                if (oldDashboardAndBill.orderListSuccess?.workOrder == null) {
                    oldDashboardAndBill.orderListSuccess?.workOrder = ArrayList()
                }
                // add workOrder object to WorkOrderListSuccess if it doesn't exist
                if (oldDashboardAndBill.orderListSuccess?.workOrder?.contains(workOrder) == false) {
                    oldDashboardAndBill.orderListSuccess?.workOrder?.add(workOrder)
                }
                val list = oldDashboardAndBill.orderListSuccess?.workOrder
                if (workOrder.orderTypeCode == "IN" && currentDate <= dateParse && list != null ) {
                    val position = list.indexOf(workOrder)
                    val x = getOrderDetails(oldDashboardAndBill, workOrder, token, uuid, urlMap)
                    // Only IN orders dated today or later have their details fetched. The fetched
                    // result replaces the entry at this order's position in the accumulated list.
                    list[position] = x
                }
            } catch (exception: Exception) {
                // an order that fails is left as it is
            }
        }
        return oldDashboardAndBill.orderListSuccess
    }

    /**
     * Always sends true to the activity through uiState.
     */
    fun checkInternalNotificationsEnabled() {
        uiScope.launch {
            _uiState.value = MainActivityUiState.InternalNotificationsStatus(true)
        }
    }

    /**
     * Adds the best-bits card once: if the list already has a BEST_BITS card, nothing changes. The
     * card is added to the existing list in place, and that same list is assigned again so
     * observers fire. With a null list nothing is added and null is assigned.
     */
    fun addBestBitsNotificationCard() {
        uiScope.launch {
            val value = notifications.value
            value?.filter { it.action == NotificationAction.BEST_BITS }.let {
                if (it.isNullOrEmpty()) {
                    value?.add(NotificationManagerUtil.getBestBitsNotification())
                    // LiveData.value may only be assigned on the main thread, so it is set
                    // through uiScope.
                    uiScope.launch {
                        notifications.value = value
                    }
                }
            }
        }
    }

    /**
     * Wraps resource and origin in a new DataEvent and sets it from uiScope, so callers on ioScope
     * can use it.
     */
    internal fun returnBalanceDataToUI(resource: Resource<BalanceHolder>, origin: DataEvent.Origin? = null) {
        uiScope.launch {
            val event = DataEvent(resource, origin)
            balanceData.value = event
        }
    }

    /**
     * postValue may be called from any thread, which lets the show-notification methods call this
     * from ioScope. If several posts happen before the main thread runs, observers receive only
     * the last one.
     */
    private fun setNotificationValue(carouselCards: ArrayList<Notification>?) {
        uiScope.launch {
            notifications.postValue(carouselCards)
        }
    }

    /**
     * The flow emits at once, then once after every NOTIFICATION_REFRESH_TIMER milliseconds
     * (30000, so every 30 s) while the flag holds. Each emission refreshes the content cards. It
     * runs in viewModelScope, so clearing the ViewModel also stops it. Each call launches one more
     * loop, and all of them stop once the flag is cleared.
     */
    private fun setRequestContentCardUpdateTimer() {
        internalNotificationsTimerActive = true
        flow {
            while (internalNotificationsTimerActive) {
                emit(Unit)
                delay(NOTIFICATION_REFRESH_TIMER.toLong())
            }
        }.onEach {
            checkInternalNotificationsUpdated()
        }.launchIn(viewModelScope)
    }

    /**
     * Only the first call after userRules was cleared has an effect. Later balances leave the
     * rules as they are.
     */
    internal fun setUserRuleForPrimaryUser(balance: Balance, primaryUserState: Boolean) {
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

    /**
     * Reads the MFA flag on ioScope and decides on uiScope, because checkSignoutDestination writes
     * _uiState.value.
     */
    fun cableSignoutDestinationCheck() {
        ioScope.launch {
            val mfa = sharedPreferences.getBoolean(IS_MFA)
            uiScope.launch {
                checkSignoutDestination(mfa)
            }
        }
    }

    /**
     * With MFA, the flag is reset to false first, so the next sign-out goes to the start
     * destination. The userType cable-endsession selects the cable MFA sign-out; any other value
     * selects the mobile one.
     */
    private fun checkSignoutDestination(mfa: Boolean) {
        if (mfa) {
            sharedPreferences.putBoolean(IS_MFA, false)

            if (userInstanceDelegate.userType == "cable-endsession") {
                _uiState.value = MainActivityUiState.SignoutMfaCable
            } else {
                _uiState.value = MainActivityUiState.SignoutMfaMobile
            }

        } else {
            _uiState.value = MainActivityUiState.NavigateToStartDestination
        }
    }

    /**
     * Stores whether the cable token is expired right now. The stored value is not updated when
     * the token expires later.
     */
    fun cableAuthExpiredCheck() {
        if (authRepo.isCableTokenExpired()) {
            sharedPreferences.putBoolean(IS_CABLE_AUTH_EXPIRED, true)
        } else {
            sharedPreferences.putBoolean(IS_CABLE_AUTH_EXPIRED, false)
        }
    }

    /**
     * Bundles the request into LoginRequestArgs and hands the work to CableLoginRetriever. It also
     * passes the LiveData to fill and callbacks that start content card updates, set the signed-in
     * flag and log the login.
     */
    fun cableLoginRequest(
        headers: Map<String, String>,
        params: Map<String, String>,
        url: String,
        isMfa: Boolean,
    ) {
        val loginRequestArgs = LoginRequestArgs(headers, params, url)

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
        getFamilyPlanBalancesFromAccountPickerJob?.cancel()
    }

        /**
         * Each tick of the refresh timer calls this. The false argument is passed straight to
         * refreshContentCards.
         */
        fun checkInternalNotificationsUpdated() {
            internalPN.refreshContentCards(false)
        }

        /**
         * Runs in viewModelScope. The outcome arrives through mobileRefreshLiveData.
         */
        fun checkMobileExpiry() {
            viewModelScope.launch { mobileAuthRefreshUseCase.refreshMobileAuth() }
        }

        fun fetchAccountState() {
                // Uses setValue, so this must be called on the main thread.
                accountState.value = JalvaDorApp.instance.accountState
        }

        /**
         * Clears everything tied to the cable sign-in: content card user data, the cable tokens in
         * memory and in tokenRepo (flag false), the cable and order caches, the cable preferences
         * and the app instance's cable fields. LiveData values are set directly, so this needs the
         * main thread. CABLE_LOADED is written later on ioScope, so a read right after this call
         * may still see true.
         */
        fun clearAllCableData() {
                Logger.log("clearAllCableData() set cableTokenLiveData to null")

                wipeBrazeData()

                cableTokenLiveData.value = null
                refreshTokenLiveData.value = null
                clearCableCache()
                clearOrdersCache()
                sharedPreferences.signOutCable()
                sharedPreferences.remove("USER_TYPE")
                sharedPreferences.remove("IS_ADMIN_OF")
                sharedPreferences.remove("USER_ID")
                sharedPreferences.remove("ACCOUNT_ID")
                sharedPreferences.remove("HOUSEHOLD_ID")
                sharedPreferences.deleteEncrypted("CABLE_USER_NAME")

                tokenRepo.clearToken(false)
                JalvaDorApp.instance.userType = null
                dashboardAndBillData.value = null
                statusFragmentDashboardData.value = null
                JalvaDorApp.instance.cableAuthData = null

                JalvaDorApp.instance.accountState.dashboardAndBill = null
                CableRatingManager.instance = null
                JalvaDorApp.instance.pendingRestart = false

                sharedPreferences.putBoolean("ADDED_CABLE_ACCOUNT", false)
                sharedPreferences.putBoolean("CABLE_IS_SIGNED_IN", false)
                JalvaDorApp.instance.firstLaunch = false
            mfaStatusData.value = null
            setLoaded("CABLE_LOADED", false)
            }

        /**
         * Signs out of both sides. clearCache empties every API cache before the cable and mobile
         * clears run, and the device is registered again at the end.
         */
        fun clearAllData() {
                sharedPreferences.signOutAll()
                accountTypeLiveData.value = null
                clearCache()
                userRules = null
                notifications.value = null
                clearAllCableData()
                clearAllMobileData()

                JalvaDorApp.instance.pendingRestart = false
                requireUserSecurityPassword = true

                deviceRepo.register()
        }

        /**
         * Mobile counterpart of clearAllCableData. balanceData becomes a success with null data,
         * the mobile token LiveData gets a LOADING event, the refresh token on the app instance is
         * nulled, the mobile token in tokenRepo (flag true) is removed, and the auth refresh use
         * case is reset.
         */
        fun clearAllMobileData() {
                sharedPreferences.signOutMobile()
                wipeBrazeData()
            clearMobileCache()
                clearBalanceCache()
                clearSimToEcareFlag()
                selectedMsisdn = null

                _mobileTokenLiveData.value = DataEvent(Resource(Resource.Status.LOADING, null, null))
                balanceData.value = DataEvent(Resource.success(null))

                mobileAuthRefreshUseCase.clear()

                JalvaDorApp.instance.accountState.balance = null
                JalvaDorApp.instance.mobileAuthData = null
                MobileRatingManager.instance = null

                JalvaDorApp.instance.oAuthRefreshToken = null
                JalvaDorApp.instance.pendingRestart = false
                JalvaDorApp.instance.oAuthRefreshToken = null

                sharedPreferences.putBoolean("ADDED_MOBILE_ACCOUNT", false)
                sharedPreferences.putBoolean("MOBILE_AUTH_SUCCESS", false)
            setLoaded("MOBILE_LOADED", false)

                clearMobileOAuthMsisdn()
                tokenRepo.clearToken(true)
        }

        fun checkInternalNotificationsState() {
                // Adds the push notification card chosen by NotificationManagerUtil, if there is
                // one. A null list is replaced by a one-element list; otherwise the card is added
                // in place and the same list is assigned again so observers are told.
                val notificationType = NotificationManagerUtil.getPushNotification(sharedPreferences, notifications.value)

                notificationType?.let { notification ->
                        if (notifications.value == null){
                                val list: java.util.ArrayList<Notification>  = java.util.ArrayList()
                                list.add(notification)
                                notifications.value = list
                        } else {
                                notifications.value?.add(notification)
                                notifications.value = notifications.value
                        }
                }
        }

        /**
         * The list shown on screen is emptied at once while the stored messages are deleted on
         * ioScope. A DAO read right after this call may still find them.
         */
        fun deleteEvdeDexMessages() {
                ioScope.launch {
                evdeDexMessageDao.deleteAllSynchronously()
            }
                evdeDexMessageData.value = ArrayList()
        }

        fun checkIsFmcEnabled(activity: Activity) {
                ioScope.launch() { CheckIsFmcEnabledAction(activity, this@MainActivityViewModel)() }
        }

        fun detectNoSecondary(
            urlMap: MutableMap<String, String>,
            sdkAccountId: String,
            sdkAppId: String,
            vmAccountId: String
        ) {
            ioScope.launch {
                DetectNoSecondaryAction(urlMap, this@MainActivityViewModel, vmAccountId, sdkAppId, sdkAccountId)()
            }
        }

        /**
         * Refreshes the cable token, then loads the MFA devices from the devices path with the
         * user, app and account IDs filled in. Nothing is requested or published if the refresh
         * gives no token, the devices path is missing or the app instance has no userId.
         */
        fun fetchDevices(urlMap: Map<String, String>, sdkAccountId: String, sdkAppId: String) {
                ioScope.launch {

                    val tokenResource: Resource<OAuthToken?> = authRepo.refreshOAuthToken()

                    tokenResource.data?.let { token ->

                        token.changeAccessTokenVariantCheck()

                        urlMap["devices"]?.let { devicesPath ->

                            JalvaDorApp.instance.userId?.let { userId ->
                                val devicesUrl =
                                    devicesPath.injectDevicesIds(
                                        userId, sdkAppId, sdkAccountId
                                    )
                                val headers = ApiRequestHeaders.transactionDashboardHeaders(
                                    token.access_token!!
                                )
                                getDevices(headers, devicesUrl)
                            }
                        }
                    }
                }
        }

        /**
         * Clears only the offerings cache entry.
         */
        fun clearBalanceCache() {
                apiCacheRepo.clearOfferings()
        }

        /**
         * Same as clearBalanceCache, and also resets balanceData to a success with null data.
         */
        fun clearBalanceCacheAndValue() {
                apiCacheRepo.clearOfferings()
                balanceData.value = DataEvent(Resource.success(null))
        }

        fun clearBestBitsCache() {
                apiCacheRepo.clearAccountInfo()
        }

        fun clearMobileBillsCache() {
                apiCacheRepo.clearBillSummaries()
                apiCacheRepo.clearRecentCharges()
                apiCacheRepo.clearFmcHelp()
        }

    fun clearNotificationCarrousel(){
            notifications.value = null
    }

        fun clearSimToEcareFlag() {
                sharedPreferences.remove("ECARE_SIM_TO_ECARE_SUCCESS")
        }

        /**
         * Clears the balance cache entry that getBalance and the family plan loaders check before
         * they fetch.
         */
        fun clearSpendCapCache() {
                apiCacheRepo.clearBalance()
        }

        fun fetchProactiveEnrolmentMfa(activity: Activity) {
            // Only MFA sign-ins are checked. A failed remote lookup is published as false.
            if (isMfa()) {
                RemoteConfigHelper().isProactiveEnrolmentMfa(activity) { success, isProactiveEnabled ->
                    if (success == true) {
                        proactiveEnrolmentMfaData.value = isProactiveEnabled
                    } else {
                        proactiveEnrolmentMfaData.value = false
                    }
                }
            }
        }

        fun fetchMaxDaysAndTimes(fmcXsusOffersManager: FmcXsusOffersManager) {

            RemoteConfigHelper().getMaxDays {
                // Each value is stored and forwarded only on a SUCCESS result that has data.
                // Otherwise the defaults 10 and 30 stay in place.
                if (it.status == Resource.Status.SUCCESS) {
                    it.data?.let {
                        maxDays = it.toInt()
                        fmcXsusOffersManager.loadMaxDays(maxDays)
                    }
                }
            }
            RemoteConfigHelper().getMaxTimes {
                if (it.status == Resource.Status.SUCCESS) {
                    it.data?.let {
                        maxTimes = it.toInt()
                        fmcXsusOffersManager.loadMaxTimes(maxTimes)
                    }
                }
            }
        }

        fun checkRescheduleEnabled() {
                cableConfigRepo.fetchRescheduleEnabled(object : RemoteConfigHelper.FetchRescheduleEnableCompleteCallback {
                        override fun onComplete(isRescheduleEnabled: Boolean, isRescheduleAvailable: Boolean) {
                                // Publishes true only when reschedule is both enabled and
                                // available.
                                rescheduleEnabledLiveEvent.value = isRescheduleEnabled && isRescheduleAvailable
                        }
                })
        }

        /**
         * Prefers the cable token held in cableTokenLiveData. Otherwise it returns an unmanaged
         * copy of the stored cable token, or null when that token has no access token. getToken
         * gives the same result.
         */
        fun fetchOAuthToken(): OAuthToken? = cableTokenLiveData.value?.data?.data ?: run {
                tokenRepo.getToken(false)?.takeIf { !it.access_token.isNullOrEmpty() }?.let {
                        Realm.getDefaultInstance().copyFromRealm(it)
                    }
            }

            fun fetchBalanceData(): BalanceHolder? {
                return balanceData.value?.data?.data
            }

            /**
             * Prefers the token kept on the app instance, then the stored mobile token (flag
             * true).
             */
            fun fetchPersistedMobileOAuthToken(): OAuthToken? {
                return JalvaDorApp.instance.oAuthRefreshToken ?: run {
                    tokenRepo.getToken(true)?.takeIf { !it.access_token.isNullOrEmpty() }
                        ?.let {
                            Realm.getDefaultInstance().copyFromRealm(it)
                        }
                }
            }

        fun fetchEcareLoginDetails() {
            // Publishes the last eCare token response saved by the login callback as a success,
            // even when that response is null.
            mobileTokenResponseLiveData.value = Resource.success(mobileEcareTokenResponse)
        }

    fun fetchRefreshTimeout(activity: Activity) {
        RemoteConfigHelper().getRefreshTimeoutConfig(
            activity,
            object : RemoteConfigHelper.FetchRefreshTimeoutConfigCallback {
                override fun onComplete(successful: Boolean, value: Long?) {
                    // A failed fetch leaves refreshTimeout unchanged.
                    if (successful) {
                        // Falls back to 60 when the remote value is missing
                        refreshTimeout = value ?: 60L
                    }
                }
            }
        )
    }

    /**
     * Loads the balance only when the MOBILE_LOADED preference is true. The preference is read on
     * ioScope, and getBalance then runs on uiScope.
     */
    fun fmcCheck(urlMap: Map<String, String>) {
        ioScope.launch {
            if (sharedPreferences.getBoolean("MOBILE_LOADED")) {
                uiScope.launch {
                    getBalance(urlMap)
                }
            }
        }
    }

    /**
     * Picks the request body. With an OAuth MSISDN stored, only that MSISDN is sent; otherwise it
     * uses the live mobile auth data or, failing that, the cached auth data. A fresh cached
     * balance for the same MSISDN is returned without a call, with origin MOBILE_HOME. Otherwise
     * GetBalanceBlock runs on ioScope, and TOKEN_FAIL is reported when no body can be built.
     */
    fun getBalance(urlMap: Map<String, String>) {
        val headers = ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId())
        var mobileOAuthMsisdn = getMobileOAuthMsisdn()
        var isOAuthMsisdn = false
        val balanceUrl = urlMap["getBalance"] ?: ""
        val requestBody: Map<String, String>?
        if (mobileOAuthMsisdn == null) {
            val authData = mobileLoginRepo.getMobileAuthData()
            if (authData != null) {
                mobileOAuthMsisdn = authData.msisdn
                requestBody = authData.toMap()
            } else {
                // No live login data: use the cached auth data, without its msisdn
                requestBody = getCachedMobileAuth()?.toMap()
            }
        } else {
            isOAuthMsisdn = true
            requestBody = mapOf("msisdn" to mobileOAuthMsisdn)
        }
        val cachedBalance = apiCacheRepo.getBalance().value
        if (cachedBalance == null ||
            cachedBalance.primaryUser.msisdn != mobileOAuthMsisdn ||
            apiCacheRepo.getBalance().isExpired()
        ) {
            val job: Job? = requestBody?.let { body ->
                returnBalanceDataToUI(Resource.loading())
                ioScope.launch(
                    block = GetBalanceBlock(isOAuthMsisdn, this@MainActivityViewModel, headers, balanceUrl, body, urlMap)
                )
            }
            if (job == null) {
                uiScope.launch {
                    returnBalanceDataToUI(Resource.error(ErrorResponse(ErrorCode.TOKEN_FAIL)))
                }
            }
            return
        }
        returnBalanceDataToUI(Resource.success(cachedBalance), DataEvent.Origin.MOBILE_HOME)
        // Rules are set from the cached primary user only if none are held yet.
        setUserRuleForPrimaryUser(cachedBalance.primaryUser, isOAuthMsisdn)
        uiScope.launch {
            _uiState.value = MainActivityUiState.UpdateMobileBottomNavBar(cachedBalance.primaryUser)
        }
        Logger.log("Balance fetched from cache that expires at " + apiCacheRepo.getBalance().getExpiry())
    }

    /**
     * Chooses the request body the same way as getBalance and reuses a cached card info only when
     * it matches the MSISDN and has not expired. On a cache hit cardInfoData is set directly, so
     * this must be called on the main thread.
     */
    fun getCardInfo(urlMap: Map<String, String>) {
        val headers = ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId())
        var mobileOAuthMsisdn = getMobileOAuthMsisdn()
        var isOAuthMsisdn = false
        val cardInfoUrl = urlMap["GetCardInfo"] ?: ""
        val requestBody: Map<String, String>?
        if (mobileOAuthMsisdn == null) {
            val authData = mobileLoginRepo.getMobileAuthData()
            mobileOAuthMsisdn = authData?.msisdn
            requestBody = (authData ?: getCachedMobileAuth())?.toMap()
        } else {
            isOAuthMsisdn = true
            requestBody = mapOf("msisdn" to mobileOAuthMsisdn)
        }
        val cachedCardInfo = apiCacheRepo.getCardInfo().value
        if (cachedCardInfo == null ||
            cachedCardInfo.msisdn != mobileOAuthMsisdn ||
            apiCacheRepo.getCardInfo().isExpired()
        ) {
            if (requestBody != null) {
                uiScope.launch {
                    cardInfoData.value = Resource.loading()
                }
                ioScope.launch {
                    fetchCardInfo(isOAuthMsisdn, headers, requestBody.toMutableMap(), cardInfoUrl, urlMap)
                }
            }
            return
        }
        cardInfoData.value = Resource.success(cachedCardInfo)
    }

    fun getCurrentMno(): String? = fetchBalanceData()?.selectedBalance?.currentMno

    /**
     * Needs a token, a Dashboard URL and a GUID preference. If any is missing, a GENERIC cable
     * error is set directly on the calling thread. Otherwise loading is posted, and either a fresh
     * cached dashboard is published or getDashboardFlow runs in viewModelScope.
     */
    fun getDashboard(urlMap: Map<String, String>, token: OAuthToken?, refresh: Boolean) {
        val dashboardUrl = urlMap["Dashboard"]
        val guid = sharedPreferences.getString("GUID")
        if (token != null && dashboardUrl != null && guid != null) {
            dashboardAndBillData.value?.data?.billResponse
            uiScope.launch {
                dashboardAndBillData.value = Resource.loading()
            }
            val cachedDashboard = apiCacheRepo.getDashboardAndBill().value
            if (cachedDashboard == null || apiCacheRepo.getDashboardAndBill().isExpired()) {
                viewModelScope.launch {
                    getDashboardFlow(token, refresh, dashboardUrl, guid, urlMap)
                }
                return
            }
            uiScope.launch {
                dashboardAndBillData.value = Resource.success(cachedDashboard)
            }
            return
        }
        dashboardAndBillData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC), Resource.Type.CABLE)
    }

    /**
     * Always launches the load in viewModelScope, whatever the urlMap holds.
     */
    fun getDashboardAndBill(urlMap: Map<String, String>, token: OAuthToken?, refresh: Boolean) {
        val dashboardUrl = urlMap["Dashboard"]
        val billUrl = urlMap["ViewBill"]
        val serviceDataUrl = urlMap["ServiceData"]
        val guid = sharedPreferences.getString("GUID")
        // Null URLs, token or GUID are passed through unchecked, and loadDashboardAndBill decides
        // how to handle them.
        viewModelScope.launch {
            loadDashboardAndBill(
                token, dashboardUrl, billUrl, serviceDataUrl, guid, refresh, urlMap
            )
        }
    }

    fun getDeviceId() = deviceRepo.getDeviceId()

    /**
     * The cache gives three outcomes. No usable entry means a full load. A fresh entry is posted
     * at once when family members need no loading or shouldRefreshBalance is true. Otherwise the
     * entry goes to FamilyPlanBalancesLoader as its starting balance. Without a cached start, the
     * current balanceData value is passed instead, and a null authMap reports TOKEN_FAIL.
     */
    fun getFamilyPlanBalances(urlMap: Map<String, String>, shouldRefreshBalance: Boolean, origin: DataEvent.Origin? = null) {

        var balanceHolder: BalanceHolder? = null
        val requestHeaders = ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId())
        var balanceMsisdn: String? = getMobileOAuthMsisdn()
        var isPrimaryUserFetchNeeded = false
        val balanceUrl = urlMap["getBalance"].orEmpty()

        val authMap = when {
            balanceMsisdn != null -> {
                isPrimaryUserFetchNeeded = true
                mapOf("msisdn" to balanceMsisdn)
            }
            else -> {
                val authData = mobileLoginRepo.getMobileAuthData()
                balanceMsisdn = authData?.msisdn
                (authData ?: getCachedMobileAuth())?.toMap()
            }
        }

        val cachedData = apiCacheRepo.getBalance().value
        if (cachedData == null || cachedData.primaryUser.msisdn != balanceMsisdn || apiCacheRepo.getBalance().isExpired()) {
            //no usable cached balance
        } else if (cachedData.shouldLoadFamilyPlanMembers(isPrimaryUserFetchNeeded).not() || shouldRefreshBalance) {
            // Posts with postValue directly, while the other paths go through
            // returnBalanceDataToUI.
            balanceData.postValue(DataEvent(Resource.success(cachedData), origin))
            return
        } else {
            balanceHolder = cachedData
        }

        var getBalanceResult = balanceHolder ?: fetchBalanceData()
        val getBalanceJob = authMap?.let {
            returnBalanceDataToUI(Resource.loading())

            ioScope.launch {
                FamilyPlanBalancesLoader(
                    isPrimaryUserFetchNeeded, this@MainActivityViewModel, getBalanceResult, requestHeaders,
                    balanceUrl, it, urlMap, shouldRefreshBalance, origin
                )()
            }
        }
        getBalanceJob ?: uiScope.launch {
            returnBalanceDataToUI(
                Resource.error(
                    ErrorResponse(
                        ErrorCode.TOKEN_FAIL
                    )
                )
            )
        }
    }

    /** This method is for loading Balance after selecting the accounts picker in case user is a family plan member */
    fun getFamilyPlanBalancesFromAccountPicker(urlMap: Map<String , String> , isRefresh: Boolean = false ){
        val headers  =  ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId())
        val oAuthMsisdn = getMobileOAuthMsisdn()
        val url = urlMap[BALANCE_URL] ?: ""
        val mobilePersistedAuthData : Map<String, String>?
        var isEcareLogin : Boolean = false
        var primaryMsisdn : String? = null

        /**
         * If we have set mobileOAuthMsisdn then this is coming from the fmc accounts,
         * so we use the credentials from ecare
         * If not then  we get it from mobile repo or we get from cache
         */
        if ( oAuthMsisdn == null ){
            var mobileAuthData : MobileAuthData? = mobileLoginRepo.getMobileAuthData()
            primaryMsisdn = mobileAuthData?.msisdn
            if ( mobileAuthData == null){
                mobileAuthData = getCachedMobileAuth()
            }
            mobilePersistedAuthData = mobileAuthData?.toMap()
        }else{
            isEcareLogin = true
            val map = mapOf(
                "msisdn" to oAuthMsisdn
            )
            mobilePersistedAuthData = map
            primaryMsisdn = oAuthMsisdn
        }
        var  balanceFromAPiCacheRepo : BalanceHolder? = null
        // For eCare logins the cached balance is never reused, so balanceFromAPiCacheRepo stays
        // null and the primary balance is resolved inside the job.
        val balanceHolder = apiCacheRepo.getBalance().value
        /** If balance from local cache is fresh then return it to the UI */
        if ( balanceHolder != null && balanceHolder.primaryUser.msisdn == primaryMsisdn && !apiCacheRepo.getBalance().isExpired()) {
            /**  If we get [BalanceHolder] from cache but incase of ecare login family plan case we don't get balance  */
            if (!isEcareLogin){
                /** We cant use balance  from API cache if user has family plan and the flag [isEcareLogin] is presnt in api call  */
                if ( !balanceHolder.shouldLoadFamilyPlanMembers(isEcareLogin) || isRefresh ){

                    // Balances sent from here carry origin ACCOUNT_PICKER, which tells them apart
                    // from the MOBILE_HOME ones sent by getBalance.
                    returnBalanceDataToUI(resource = Resource.success(balanceHolder), origin = DataEvent.Origin.ACCOUNT_PICKER)
                    balanceFromAPiCacheRepo = balanceHolder
                    return
                }else{
                    /** If user has family plan we need to get the second API call for getting family plan members
                     * Here we continue with performing api call but using the balance value
                     * */
                    balanceFromAPiCacheRepo = balanceHolder
                }
            }

        }

        // fast fail if we do not have the required persisted data for the email auth
        // or mobile auth cached or persisted, we return a token failure to the UI
        if (mobilePersistedAuthData == null) {
            uiScope.launch {
                returnBalanceDataToUI(Resource.error(ErrorResponse(ErrorCode.TOKEN_FAIL)))
            }
            return
        }
        returnBalanceDataToUI(Resource.loading())
        // The job is stored so cancelFamilyPlanBalanceFetch can stop it. The Authorization header
        // is added to headers inside the job, so the map returned by deviceHeaders must be
        // mutable.
        getFamilyPlanBalancesFromAccountPickerJob = ioScope.launch {
            var registeredEcareMsisdns : List<String>? = null
            /**
             * We try to read the cached balance here
             */
            var mobileBalance : BalanceHolder? = withContext(mainDispatcher){
                resolvePrimaryBalanceHolder(balanceFromAPiCacheRepo, this@MainActivityViewModel)
            }
            var defaultFmcTokenResource : Resource<OAuthToken>? = null

            // For eCare logins the default token supplies a bearer header. Without an access
            // token, the error is shown if there is one, and an error resource also clears all
            // mobile data on mainDispatcher. The job then goes on without the header.
            if (isEcareLogin){
                defaultFmcTokenResource = authRepo.getDefaultOAuthToken()
                val ecareAccessToken = defaultFmcTokenResource.data?.access_token
                if (ecareAccessToken != null){
                    headers["Authorization"] = "Bearer ${ecareAccessToken}"
                }else{
                   val errorResponse =  defaultFmcTokenResource.errorResponse
                  if (  errorResponse != null){
                      returnBalanceDataToUI(Resource.error(errorResponse))
                  }
                }
                if (defaultFmcTokenResource.isError()){
                    withContext(mainDispatcher) { clearAllMobileData() }
                }
            }

            /**
             * We need to perform another network call and get the family plan members
             * In case if cache was not present, we need to read from network
             */
            /** read all the ecare persisted msisdns */
            val allPersistedMsisdns = mobileOAuthTokenDao.findTokenByMsisdn(primaryMsisdn)
            registeredEcareMsisdns = allPersistedMsisdns?.msisdn
            Logger.log("persisted msisdns: ${registeredEcareMsisdns}")
            /** Add other members from cached or network API
             * Calling error in case if [Resource.isSuccessful] is false */
            if ( mobileBalance == null ){
                // The auth parameters are rebuilt on mainDispatcher before every request, so each
                // request gets its own map.
                val queryParams = withContext(mainDispatcher){
                    fetchAuthData(mobilePersistedAuthData)
                }
                val balanceResource = mobileBalanceRepo.getBalance(
                    headers,
                    queryParams  ,
                    url = url
                )
                // A failed primary fetch is handed to handleFamilyPlanBalanceResult on uiScope and
                // ends the job. Nothing is cached or marked as selected.
                if (!(balanceResource.isSuccessful)){
                    uiScope.launch {
                        handleFamilyPlanBalanceResult(balanceResource , isEcareLogin , this@MainActivityViewModel, urlMap ,defaultFmcTokenResource , isRefresh  )
                    }
                    return@launch
                }
                val balance = balanceResource.body()!!
                mobileBalance = BalanceHolder(balance)
                balanceDao.insertBalance(balance)
            }
            /** start logic for other members but for which msisdns
             * Incase if primary user then we use the token from Regular login isEcareLogin = false
             * For almost family plan members we don't get the token from ECare [OAuthToken] isEcareLogin = true
             *  */
            val memberBalanceHolder = mobileBalance ?: return@launch
                val primaryUserSelectedMsisdn = memberBalanceHolder.primaryUser.msisdn
                // Members are loaded only when the primary MSISDN is among the subscribers and
                // that subscriber has a roleType. Every other subscriber whose role is not Generic
                // is then fetched into otherPlanMembers, using its own token for non-eCare logins.
                memberBalanceHolder.primaryUser.subscribers.firstOrNull { it.msisdn == primaryUserSelectedMsisdn }?.run {
                    roleType?.let {
                        if (memberBalanceHolder.shouldLoadFamilyPlanMembers(isEcareLogin) || isRefresh ){
                            for (okSubscriber in memberBalanceHolder.primaryUser.subscribers) {
                                if ((okSubscriber.msisdn != this.msisdn) && (okSubscriber.roleType != "Generic")) {
                                    val subscriberParams = withContext(mainDispatcher){
                                        fetchAuthData(mobilePersistedAuthData)
                                    }
                                    val queryParamsOfOkSubscriber = subscriberParams.toMutableMap()
                                    queryParamsOfOkSubscriber["msisdn"] = okSubscriber.msisdn.orEmpty()
                                    if (!isEcareLogin) queryParamsOfOkSubscriber["token"] = okSubscriber.token.orEmpty()
                                    val balanceResource = mobileBalanceRepo.getBalance(
                                        headers,
                                        queryParamsOfOkSubscriber  ,
                                        url = url
                                    )
                                    handleBalanceResponse(balanceResource , memberBalanceHolder )
                                }
                            }
                            /** load all other registered accounts for this user */
                            if (isEcareLogin && registeredEcareMsisdns != null){
                                // Example: subscribers A (primary, role Member), B (Generic) and C
                                // (Member), with registered MSISDNs [A, B, D]. The loop above
                                // fetched C. Here A is skipped, B is fetched because its role is
                                // Generic, and D is fetched because it is not a subscriber. B and
                                // D both go into otherMembers.
                                for ( ecareMsisdn in registeredEcareMsisdns   ){
                                    if (ecareMsisdn == primaryUserSelectedMsisdn) continue
                                    val ecareSubscriber = memberBalanceHolder.primaryUser.subscribers
                                    if (ecareSubscriber.none { it.msisdn ==  ecareMsisdn} ){
                                        val queryParamsMobileAuthData = withContext(mainDispatcher){
                                            fetchAuthData(mobilePersistedAuthData)
                                        }
                                        addEcareOtherMenbers(ecareMsisdn , memberBalanceHolder  ,url = url , headers , queryParamsMobileAuthData)
                                    }else{
                                        val selectedSubscriber = ecareSubscriber.firstOrNull { it.msisdn == ecareMsisdn }
                                        if (selectedSubscriber != null && (  roleType == "Generic" ||  selectedSubscriber.roleType == "Generic")){
                                            val queryParamsMobileAuthData = withContext(mainDispatcher){
                                                fetchAuthData(mobilePersistedAuthData)
                                            }
                                            addEcareOtherMenbers(ecareMsisdn ,  memberBalanceHolder, url = url , headers , queryParamsMobileAuthData)
                                        }
                                    }

                                }
                            }
                        }else{
                            // When no reload is needed, the holder is posted at once. The job
                            // still continues below, caches the holder and posts it again.
                            returnBalanceDataToUI(resource = Resource.success(memberBalanceHolder , type = Resource.Type.MOBILE), origin = DataEvent.Origin.ACCOUNT_PICKER)
                        }

                    }

                }
                selectedMsisdn?.let {
                    memberBalanceHolder.selectedMsisdn = it
                }
                /** cache the result async **/
                Logger.log("Cache the balance")
                // The cache save runs on uiScope, so the job does not wait for it before posting
                // the result.
                uiScope.launch {
                    FamilyPlanBalanceCacheSaver(this@MainActivityViewModel, memberBalanceHolder)()
                }
            returnBalanceDataToUI(resource = Resource.success(memberBalanceHolder , type = Resource.Type.MOBILE), origin = DataEvent.Origin.ACCOUNT_PICKER)
        }
    }

    fun getFirebaseOfferCards(isPayg: Boolean) {
        ioScope.launch {
            // An account_type of mobile selects which set of notifications is fetched. Results
            // arrive through FirebaseOfferCardsCallback.
            val isMobAcc = sharedPreferences.getString("account_type") == "mobile"
            cableConfigRepo.getNotifications(isMobAcc, FirebaseOfferCardsCallback(this@MainActivityViewModel, isMobAcc, isPayg))
        }
    }

    fun getEvdeDexMessages() {
        // Realm instances are bound to the calling thread. Setting evdeDexMessageData.value
        // also requires the main thread.
        val realm = Realm.getDefaultInstance()

        val evdeDexMessages = realm.where(EvdeDexMessage::class.java).findAll()
        evdeDexMessageData.value = realm.copyFromRealm(evdeDexMessages)
        realm.close()
    }

    /**
     * A non-null value switches getBalance, getCardInfo, getSpendCap and the family plan loaders
     * to OAuth mode, in which only the MSISDN is sent.
     */
    fun getMobileOAuthMsisdn() = sharedPreferences.getString("ECARE_OAUTH_MSISDN")

    fun getMobileRefreshLiveData(): LiveData<Resource<MobileAuthData>?> {
        return mobileRefreshLiveData
    }

    fun getMobileTokenLiveData(): LiveData<DataEvent<Resource<MobileTokenResponse>>> {
        return _mobileTokenLiveData
    }

    /**
     * Builds the request first, posts loading, then refreshes the cable token on ioScope and calls
     * the appointments endpoint. The conversation ID is the GUID preference, or a random UUID when
     * there is none. Needs OrderAppointments in urlMap.
     */
    fun getOrderAppointments(
        today: LocalDate,
        workOrder: WorkOrder,
        urlMap : Map<String, String>,
        accountIdentification: AccountIdentification
    ) {

        val apiUrl = urlMap["OrderAppointments"]!!
        val guid = sharedPreferences.getString("GUID")
        val request = makeOrderRequest(today, workOrder, accountIdentification)
        uiScope.launch {
            orderAppointmentsData.value = Resource.loading()
        }
        ioScope.launch {
            val oauthToken = authRepo.refreshOAuthToken()
            oauthToken.data?.changeAccessTokenVariantCheck()
            val accessToken = oauthToken.data?.access_token
            accessToken?.let {

                val headers = ApiRequestHeaders.buildAuthHeaders(it, "VMMD-requestID").toMutableMap().apply {
                    put("VMMD-activityName", "GetAppointmentsForExistingOrder")
                    put("VMMD-conversationID", guid ?: UUID.randomUUID().toString())
                    put("VMMD-userId", JalvaDorApp.instance.getString(R.string.client_id))
                }
                val result = ordersRepo.fetchOrderAppointments(headers, request, apiUrl)
                if (result.isSuccessful) {
                    orderAppointmentRetry = false
                    val filteredResult = result.data?.getAppointmentsForExistingOrderResponse?.success
                    filteredResult?.apply {
                        // The filter changes the success object inside result, so
                        // setOrderAppointmentsData publishes the filtered groups.
                        appointmentAvailability = filterOrderAppointment(workOrder, appointmentAvailability)
                    }
                    uiScope.launch {
                        setOrderAppointmentsData(this@MainActivityViewModel, result)
                    }
                } else if (result.errorCode() == ErrorCode.HTTP401) {
                    // A 401 is retried once; a second 401 in a row is reported as a failure
                    if (!orderAppointmentRetry) {
                        orderAppointmentRetry = true
                        handleOrderAppointments401(today, workOrder, urlMap, accountIdentification)
                    } else {
                        orderAppointmentRetry = false
                        uiScope.launch {
                            updateOrderAppointmentsRetry(this@MainActivityViewModel, result)
                        }
                    }
                } else {
                    orderAppointmentRetry = false
                    uiScope.launch {
                        setOrderAppointmentsData(this@MainActivityViewModel, result)
                    }
                }
            }
        }
    }

    fun getSavedPackageCableName(): String? {
        return sharedPreferences.getString("CABLE_PRODUCT_NAME")
    }

    /**
     * Loading is set on the calling thread, so this needs the main thread. A fresh cached
     * dashboard update is published as it is; otherwise fetchServiceStatus runs with the MFA flag,
     * the ServiceData URL and the current dashboard data.
     */
    fun getServiceStatus(urlMap : Map<String, String>, oauthToken: OAuthToken? = null) {
        val statusUrl = urlMap["ServiceData"]
        val billingUrl = dashboardAndBillData.value?.data

        val guid = sharedPreferences.getString("GUID")
        val loggedInWithMfa =  isMfa()

        statusFragmentDashboardData.value = Resource.loading()
        val isDashboardStale = apiCacheRepo.getDashboardAndBillUpdates().value
        val isDashStale = isDashboardStale == null || apiCacheRepo.getDashboardAndBillUpdates().isExpired()

        if (!isDashStale){
            uiScope.launch{
                statusFragmentDashboardData.value =   Resource.success(isDashboardStale)
            }
        }else{
            viewModelScope.launch {
                fetchServiceStatus(oauthToken, this@MainActivityViewModel, loggedInWithMfa, statusUrl, billingUrl, urlMap)
            }
        }
    }

    /**
     * Same result as fetchOAuthToken. The takeIf repeats the access-token check that
     * fetchPersistedOAuthToken already makes.
     */
    fun getToken() = cableTokenLiveData.value?.data?.data ?: fetchPersistedOAuthToken()?.takeIf {
        !it.access_token.isNullOrEmpty()
    }

    fun isMobileAuthExpired(): Boolean {
        // True only when the last refresh result carries EXPIRED. A success, any other error, or
        // no value yet gives false.
        return mobileRefreshLiveData.value?.errorResponse?.errorCode == ErrorCode.EXPIRED
    }

    fun getUserRules(): UserRules? = userRules

    /**
     * Each call emits a new InternalNotificationsUpdateCount. The content card listener set up in
     * subscribeToInternalNotificationsUpdate calls this.
     */
    fun notifyInternalNotificationsUpdated() {
        uiScope.launch {
            _uiState.value =
                MainActivityUiState.InternalNotificationsUpdateCount(DataEvent(Unit))
        }
    }

    fun getSpendCap(urlMap: Map<String, String>, getSpendCapOrigin: GetSpendCapOrigin) {
        val headers = ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId())
        var mobileOAuthMsisdn = getMobileOAuthMsisdn()
        // Set when the MSISDN comes from the mobile OAuth session instead of the stored auth data
        var isOAuthMsisdn = false
        val authMap: Map<String, String?>?
        if (mobileOAuthMsisdn == null) {
            val authData = mobileLoginRepo.getMobileAuthData()
            mobileOAuthMsisdn = authData?.msisdn
            authMap = (authData ?: getCachedMobileAuth())?.toMap()
        } else {
            isOAuthMsisdn = true
            authMap = mapOf("msisdn" to mobileOAuthMsisdn)
        }
        // Set only when nothing is selected yet, from the selected balance or else the OAuth
        // MSISDN.
        if (selectedMsisdn == null) {
            selectedMsisdn = fetchBalanceData()?.selectedBalance?.msisdn ?: mobileOAuthMsisdn
        }
        val cachedSpendCap = apiCacheRepo.getSpendCapValue().value
        if (cachedSpendCap == null || cachedSpendCap.msisdn != selectedMsisdn ||
            apiCacheRepo.getSpendCapValue().isExpired()
        ) {
            uiScope.launch {
                spendCapData.value = Resource.loading()
            }
            if (authMap != null) {
                // Example: auth data {msisdn A, token tA} and selected MSISDN B whose balance
                // token is tB give {msisdn B, origin A, otoken tA, token tB}. If no selected
                // balance token exists, token stays tA. In OAuth mode only msisdn and origin
                // change.
                val queryParams = authMap.toMap().toMutableMap()
                queryParams["origin"] = queryParams["msisdn"]
                queryParams["msisdn"] = selectedMsisdn
                if (!isOAuthMsisdn) {
                    queryParams["otoken"] = queryParams["token"]
                    fetchBalanceData()?.selectedBalance?.token?.let { token ->
                        queryParams["token"] = token
                    }
                }
                ioScope.launch {
                    // Values can be null, for example origin when the auth data had no msisdn. The
                    // unchecked cast passes them on typed as Map<String, String>.
                    @Suppress("UNCHECKED_CAST")
                    loadSpendCap(isOAuthMsisdn, headers, queryParams as Map<String, String>, urlMap, getSpendCapOrigin)
                }
            }
            return
        }
        selectedMsisdn?.let { msisdn ->
            // A stored entry for this MSISDN marks the spend cap as modified
            val spendCapModified = Realm.getDefaultInstance().use { realm ->
                realm.where(SpendCapEntry::class.java)
                    .equalTo("msisdn", msisdn)
                    .limit(1)
                    .findFirst() != null
            }
            spendCapData.value = Resource.success(buildSpendControl(cachedSpendCap, spendCapModified))
        }
        Logger.log("SpendCap fetched from cache that expires at " + apiCacheRepo.getSpendCapValue().getExpiry())
    }

    fun getUser(urlMap: Map<String, String>, trustLevel: String, getUserRequestOrigin: GetUserRequestOrigin, vmUserId: String) {
        // Only launches loadUser on ioScope; nothing is published here.
        ioScope.launch {
            loadUser(urlMap, vmUserId, trustLevel, getUserRequestOrigin)
        }
    }

    /**
     * Publishes true when a stored token record exists for the OAuth MSISDN but lists no MSISDNs,
     * and false when no record exists. let returns Unit, so the elvis branch runs only for a
     * missing record.
     */
    fun noMsisdnsCheck() {
        val account = sharedPreferences.getString("ECARE_OAUTH_MSISDN")
        val cachedData = mobileOAuthTokenDao.findTokenByMsisdn(account)
       cachedData?.let{
               noMsisdnCheckLiveData.value = it.msisdn.isNullOrEmpty()
       }?: noMsisdnCheckLiveData.setValue(false)
    }

    fun isEcareAuthentication(): Boolean {
        return sharedPreferences.getString("ECARE_OAUTH_MSISDN") != null
    }

    /**
     * True only when the stored record lists exactly one MSISDN. An empty list, a missing record
     * or two or more MSISDNs give false.
     */
    fun isSingleMsisdnAccount(): Boolean {
        val account = sharedPreferences.getString("ECARE_OAUTH_MSISDN")
        if (mobileOAuthTokenDao.findTokenByMsisdn(account)?.msisdn?.isNotEmpty() == true) {
            if (mobileOAuthTokenDao.findTokenByMsisdn(account)?.msisdn!!.size < 2) {
                return true
            }
        }
        return false
    }

    fun isMobileSignedIn() = sharedPreferences.getBoolean("ADDED_MOBILE_ACCOUNT", false)

    /**
     * True when any Balance is stored, whichever MSISDN it belongs to.
     */
    fun isMobileAccountExisting(): Boolean {
        return Realm.getDefaultInstance().use { realm ->
            !realm.where(Balance::class.java).findAll().isEmpty()
        }
    }

    fun isCableAccountAdded() = sharedPreferences.getBoolean("ADDED_CABLE_ACCOUNT")

    fun isCableAndMobileSignedIn(): Boolean {
        return isCableSignedIn() && isMobileSignedIn()
    }

    fun isCableSignedIn(): Boolean {
        return sharedPreferences.getBoolean("CABLE_IS_SIGNED_IN", false)
    }

    fun isSimToEcareFlagSet(): Boolean {
        return sharedPreferences.getBoolean("ECARE_SIM_TO_ECARE_SUCCESS", false)
    }

    fun isMfa(): Boolean {
        return sharedPreferences.getBoolean("IS_MFA", false)
    }

    fun isMobileAuthSuccess(): Boolean {
        return sharedPreferences.getBoolean("MOBILE_AUTH_SUCCESS")
    }

    /**
     * Hands mobile login to MobileLoginRetriever with lambdas that write back into this ViewModel:
     * the selected MSISDN, the eCare token response and token, and a token update that calls
     * updateMobileEcareToken(null).
     */
    fun mobileOAuthLoginRequest(headers: Map<String, String>, params: Map<String, String>, url: String) {
        val retriever = MobileLoginRetriever(sharedPreferences, tokenDecoder, mobileLoginRepo, tokenRepo)
        val args = LoginRequestArgs(headers, params, url)
        val subscribeToInternalNotifications = { subscribeToInternalNotificationsUpdate() }
        val selectedMsisdnChange = { msisdn: String? -> selectedMsisdn = msisdn }
        val updateMobileEcareTokenResponse = { response: MobileTokenResponse? -> mobileEcareTokenResponse = response }
        val saveUpdateToken = { token: OAuthToken? -> mobileEcareOAuthToken = token }
        val updateToken = { updateMobileEcareToken(null) }
        retriever.mobileLoginRequest(
            ioScope,
            uiScope,
            _mobileTokenLiveData,
            args,
            subscribeToInternalNotifications,
            selectedMsisdnChange,
            updateMobileEcareTokenResponse,
            saveUpdateToken,
            updateToken
        )
    }

    /**
     * On SUCCESS both token LiveData fields get the new token. On ERROR all cable data is cleared
     * before the error is published. LOADING and any other status change nothing.
     */
    fun refreshToken() {
        viewModelScope.launch {
            val resource = authRepo.refreshOAuthToken()
            when (resource.status) {
                Resource.Status.SUCCESS -> {
                    cableTokenLiveData.value = DataEvent(resource)
                    refreshTokenLiveData.value = resource
                }
                Resource.Status.ERROR -> {
                    clearAllCableData()
                    refreshTokenLiveData.value = resource
                    ErrorLiveData.setError(resource)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Builds the request from the chosen date and timeslot, posts loading, then refreshes the
     * cable token and sends the reschedule with the GUID preference as conversation ID. Needs
     * RescheduleOrder in urlMap. The 401 retry calls this method again, so loading is posted and
     * the token refreshed a second time.
     */
    fun rescheduleOrder(
        appointmentDate: String,
        timeslotCode: String,
        workOrder: WorkOrder,
        urlMap: Map<String, String>,
        accountIdentification: AccountIdentification
    ) {
        val url = urlMap[RESCHEDULE_ORDER]!!
        val convId = sharedPreferences.getString("GUID")
        val rescheduleOrderRequest = makeRescheduleRequest(
            accountIdentification = accountIdentification,
            appointmentDate = appointmentDate,
            timeslotCode = timeslotCode,
            workOrder = workOrder
        )
        uiScope.launch {
            rescheduleOrderData.value = Resource.loading()
        }
        ioScope.launch {
            val oauth = authRepo.refreshOAuthToken().data
            oauth?.changeAccessTokenVariantCheck()
            oauth?.access_token?.let { accessToken ->
                val response = ordersRepo.rescheduleWorkOrder(
                    headers = workOrderListHeaders(
                        accessToken, convId
                    ), requestBody = rescheduleOrderRequest,
                    url = url
                )

                if (response.isSuccessful) {
                    rescheduleOrderRetry = false
                    uiScope.launch {
                        applyRescheduleResponse(response)

                    }
                } else {
                    // On 401 retry once with a fresh token, then report the failure.
                    if (response.errorCode() == ErrorCode.HTTP401) {
                        if (!rescheduleOrderRetry) {
                            rescheduleOrderRetry = true
                            rescheduleOrder(
                                appointmentDate,
                                timeslotCode,
                                workOrder,
                                urlMap,
                                accountIdentification
                            )
                        } else {
                            rescheduleOrderRetry = false
                            uiScope.launch {
                                reportRescheduleError(response)

                            }
                        }
                    } else {
                        rescheduleOrderRetry = false
                        uiScope.launch {
                            reportResponseError(response)

                        }
                    }
                }

            }
        }
    }

    /**
     * Wraps the resource in a new DataEvent and sets it on uiScope, so callers on any thread may
     * use it.
     */
    fun sendResponse(resource: Resource<MobileTokenResponse>) {
        uiScope.launch {
            _mobileTokenLiveData.value = DataEvent(resource)
        }
    }

    fun setAccountType(accountType: String) {
        uiScope.launch {
            accountTypeLiveData.postValue(accountType)
        }
    }

    /**
     * Writes on ioScope, so a read right after the call may still return the old value.
     */
    fun setLoaded(type: String, loaded: Boolean) {
        ioScope.launch {
            sharedPreferences.putBoolean(type, loaded)
        }
    }

    /**
     * Also marks a mobile account as added, so isMobileSignedIn returns true from then on.
     */
    fun setMobileOAuthMsisdn(msisdn: String) {
        sharedPreferences.putString("ECARE_OAUTH_MSISDN", msisdn)
        sharedPreferences.putBoolean("ADDED_MOBILE_ACCOUNT", true)
    }

    fun setDeviceId() {
        deviceRepo.unregister()
    }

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
    // The list is built on ioScope, with server cards placed after the home screen cards, and then
    // posted through setNotificationValue.
    ioScope.launch {
      val notifications = NotificationManagerUtil.getCableHomeScreenNotifications(sharedPreferences, true, userIsFmc)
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
    // Replaces the whole carousel with the contract list; nothing from the current list is kept.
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

    internalPN.subscribeContentCardUpdates(object : BrazeContentCardsManager.ContentCardsListener {
      override fun onInternalNotificationUpdate() {
        notifyInternalNotificationsUpdated()
      }
    })
    // Each call adds one more timer loop. unsubscribeToInternalNotificationsUpdate stops all of
    // them.
    setRequestContentCardUpdateTimer()
  }

  /**
   * Unsubscribe from internal notification updates and stop the content card update timer
   */  fun unsubscribeToInternalNotificationsUpdate() {
    unsetRequestContentCardUpdateTimer()
    internalPN.unsubscribeContentCards()
  }

  /**
   * Set the bottom navigation bar menu to either the native or the standard cable menu
   */  fun updateBottomNavBar() {
    // Example: the first call with native billing on emits cable_native_nav, a later call with the
    // same flag emits nothing, and a change to off emits cable_nav. The callback sets
    // _uiState.value, so it must run on the main thread.
    cableConfigRepo.fetchFeatureFlag { isNativeBillingEnabled ->
      val menu = if (isNativeBillingEnabled) {
        R.menu.cable_native_nav

      } else {
        R.menu.cable_nav
      }
      if (activeCableMenu == null || activeCableMenu != menu) {

        activeCableMenu = menu
        _uiState.value = MainActivityUiState.UpdateBottomNav(DataEvent(menu))
      }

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
    // The retriever runs both lambdas. The first clears userRules, and the second sets the
    // selected MSISDN on the balance, then calls setMsisdnAndSendResponse.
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
      { updateSelectedMsisdn(msisdn); setMsisdnAndSendResponse(msisdn) }
    )
  }

  /**
   * Update selected msisdn
   * @param msisdn value to update/set
   */  fun updateSelectedMsisdn(msisdn: String? = null) {
    // Writes into the BalanceHolder held by balanceData in place without setting a new value, so
    // observers are not notified. A null msisdn falls back to selectedMsisdn.
    balanceData.value?.data?.data?.let {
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
      apiCacheRepo.getDashboardAndBillUpdates().value?.serviceStatusResponse?.notifications?.find {
        // Only the first notification with a matching subscriptionId is removed. No match, or no
        // cached status, changes nothing. The cached object is changed in place, so its expiry
        // stays the same.
        it.subscriptionId == subscriptionId
      } ?: return
    // Try to get the status response we currently have so we can update its notifications
    val serviceStatusResponse =
      apiCacheRepo.getDashboardAndBillUpdates().value?.serviceStatusResponse ?: return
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
      apiCacheRepo.getDashboardAndBillUpdates().value?.serviceStatusResponse?.notifications
        ?: run {
          // We don't have a notifications list contained within status
          // so we need to instantiate one then add the notification.
          // get the object and set the new array
          val serviceStatusResponse =
            apiCacheRepo.getDashboardAndBillUpdates().value?.serviceStatusResponse ?: return
          // A new list is created on the cached status response only when it had none, and then
          // the method returns.
          serviceStatusResponse.notifications = mutableListOf(notification)
          return
        }

    // Add the notification to the cached list
    val serviceStatusResponse =
      apiCacheRepo.getDashboardAndBillUpdates().value?.serviceStatusResponse ?: return
    // Appends to the same cached list in place; the cache entry's expiry is not touched.
    serviceStatusResponse.notifications?.add(notification)
  }

  /**
   * Post the notification action on the UI scope
   */  fun setNotificationAction(action: NotificationAction) {
    uiScope.launch {
      notificationAction.postValue(action)
    }
  }
}

/**
 * Milliseconds passed to delay between content card refreshes, so 30 seconds.
 */
internal const val NOTIFICATION_REFRESH_TIMER = 30000
/**
 * Preference key read by cableSignoutDestinationCheck and reset there. isMfa reads the same key
 * written as a literal.
 */
internal const val IS_MFA = "IS_MFA"
internal const val IS_CABLE_AUTH_EXPIRED = "IS_CABLE_AUTH_EXPIRED"

/**
 * urlMap key of the balance endpoint. getBalance and getFamilyPlanBalances use the same key
 * written as a literal.
 */
const val BALANCE_URL = "getBalance"
