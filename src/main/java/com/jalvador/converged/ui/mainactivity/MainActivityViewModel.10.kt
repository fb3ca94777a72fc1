package com.jalvador.converged.ui.mainactivity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Notification
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.cable.manageuser.Device
import com.jalvador.converged.model.cable.manageuser.GetUserHolder
import com.jalvador.converged.model.cable.orders.GetOrderAppointmentsResponse
import com.jalvador.converged.model.cable.orders.RescheduleWorkOrderResponse
import com.jalvador.converged.model.cable.orders.WorkOrder
import com.jalvador.converged.model.cable.user.AccountIdentification
import com.jalvador.converged.model.evdedex.EvdeDexMessage
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.oauth.MobileTokenResponse
import com.jalvador.converged.ui.notifications.NotificationAction
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.SingleLiveEvent
import com.jalvador.converged.util.changeAccessTokenVariantCheck
import app.api.headers.ApiRequestHeaders
import io.realm.Realm
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate
import app.converged.api.DashboardCache
import app.converged.api.OAuthTokenService
import app.converged.api.RemoteConfigRepository
import app.converged.api.WorkOrderApi

/**
 * Every lateinit field must be assigned before the methods that read it are called. Reading one
 * earlier throws UninitializedPropertyAccessException.
 */
class MainActivityViewModel : ViewModel() {

    private lateinit var authRepo: OAuthTokenService
    private lateinit var cableConfigRepo: RemoteConfigRepository
    private lateinit var sharedPreferences: IPreferenceUtils
    private lateinit var uiScope: CoroutineScope
    private lateinit var ioScope: CoroutineScope
    private lateinit var ioDispatcher: CoroutineDispatcher
    private lateinit var mainDispatcher: CoroutineDispatcher


    private lateinit var refreshTokenLiveData: MutableLiveData<Resource<OAuthToken>>

    private lateinit var _mobileTokenLiveData: MutableLiveData<DataEvent<Resource<MobileTokenResponse>>>
    private lateinit var mobileTokenResponseLiveData: MutableLiveData<Resource<MobileTokenResponse>>

    private lateinit var mobileRefreshLiveData: LiveData<Resource<MobileAuthData>>

    private lateinit var dashboardAndBillData: MutableLiveData<Resource<DashboardAndBill>>

    private var evdeDexMessageData = SingleLiveEvent<List<EvdeDexMessage>>()

    private var selectedMsisdn: String? = null

    private var requireUserSecurityPassword = false
    private var getSpendCapApiRetry = false

    private lateinit var noMsisdnCheckLiveData: MutableLiveData<Boolean>

    private lateinit var notifications: MutableLiveData<ArrayList<Notification>>

    private lateinit var notificationAction: MutableLiveData<NotificationAction>

    private var orderAppointmentRetry = false
    private lateinit var ordersRepo: WorkOrderApi
    private lateinit var orderAppointmentsData: MutableLiveData<Resource<GetOrderAppointmentsResponse>>
    private lateinit var rescheduleOrderData: MutableLiveData<Resource<RescheduleWorkOrderResponse>>


    private lateinit var statusFragmentDashboardData: MutableLiveData<Resource<DashboardAndBill>>


    private var refreshTimeout = 0L


    private lateinit var mfaStatusData: MutableLiveData<Boolean>
    private lateinit var proactiveEnrolmentMfaData: MutableLiveData<Boolean>

    private lateinit var mfaGetUserLiveData: MutableLiveData<GetUserHolder>

    private lateinit var mfaDevicesLiveData: MutableLiveData<Resource<List<Device>?>>

    private lateinit var rescheduleEnabledLiveEvent: SingleLiveEvent<Boolean>

    private lateinit var nativeBillingEnabledLiveEvent: SingleLiveEvent<Boolean>

    private lateinit var apiCacheRepo: DashboardCache

    fun getFirebaseOfferCards(isPayg: Boolean) {
        ioScope.launch {
            // The account counts as mobile only when the stored "account_type" equals "mobile"
            // exactly. A missing value counts as not mobile.
            val isMobAcc = sharedPreferences.getString("account_type") == "mobile"
            cableConfigRepo.getNotifications(isMobAcc, FirebaseOfferCardsCallback(this@MainActivityViewModel, isMobAcc, isPayg))
        }
    }

    fun getGetSpendCapApiRetry(): Boolean {
        return getSpendCapApiRetry
    }

    fun getIoDispatcher(): CoroutineDispatcher {
        return ioDispatcher
    }

    fun getEvdeDexMessageData(): SingleLiveEvent<List<EvdeDexMessage>> {
        return evdeDexMessageData
    }

    fun getEvdeDexMessages() {
        // Realm instances are bound to the calling thread. Setting evdeDexMessageData.value
        // also requires the main thread.
        val realm = Realm.getDefaultInstance()

        val evdeDexMessages = realm.where(EvdeDexMessage::class.java).findAll()
        evdeDexMessageData.value = evdeDexMessages.toList()
    }

    fun getMainDispatcher(): CoroutineDispatcher {
        return mainDispatcher
    }

    fun getMfaDevicesLiveData(): MutableLiveData<Resource<List<Device>?>> {
        return mfaDevicesLiveData
    }

    fun getMfaGetUserLiveData(): MutableLiveData<GetUserHolder> {
        return mfaGetUserLiveData
    }

    fun getMfaStatusData(): MutableLiveData<Boolean> {
        return mfaStatusData
    }



    fun getMobileOAuthMsisdn() = sharedPreferences.getString("ECARE_OAUTH_MSISDN")

    fun getMobileRefreshLiveData(): LiveData<Resource<MobileAuthData>> {
        return mobileRefreshLiveData
    }

    fun getMobileTokenLiveData(): LiveData<DataEvent<Resource<MobileTokenResponse>>> {
        return _mobileTokenLiveData
    }

    fun getMobileTokenResponseLiveData(): MutableLiveData<Resource<MobileTokenResponse>> {
        return mobileTokenResponseLiveData
    }

    fun getNativeBillingEnabledLiveEvent(): SingleLiveEvent<Boolean> {
        return nativeBillingEnabledLiveEvent
    }

    fun getNoMsisdnCheckLiveData(): MutableLiveData<Boolean> {
        return noMsisdnCheckLiveData
    }

    fun getNotificationAction(): MutableLiveData<NotificationAction> {
        return notificationAction
    }

    fun getNotifications(): MutableLiveData<ArrayList<Notification>> {
        return notifications
    }

    /**
     * Refreshes the OAuth token, then requests appointments for workOrder. Results go to
     * orderAppointmentsData. A 401 triggers one retry with the same arguments.
     */
    fun getOrderAppointments(
        today: LocalDate?,
        workOrder: WorkOrder,
        urlMap : Map<String, String>,
        accountIdentification: AccountIdentification
    ) {

        // Throws if urlMap has no "OrderAppointments" entry, before any loading state is posted.
        val apiUrl = urlMap["OrderAppointments"]!!
        val guid = sharedPreferences.getString("GUID")
        val request = makeOrderRequest(today, workOrder, accountIdentification)
        // LiveData.value may only be set on the main thread, so the loading state goes through
        // uiScope while the request runs on ioScope.
        uiScope.launch {
            orderAppointmentsData.value = Resource.loading()
        }
        ioScope.launch {
            val oauthToken = authRepo.refreshOAuthToken()
            oauthToken.data?.changeAccessTokenVariantCheck()
            val accessToken = oauthToken.data?.access_token
            // If the refreshed token has no access token, nothing more is posted, so
            // orderAppointmentsData stays in the loading state.
            accessToken?.let {

                val headers = ApiRequestHeaders.buildAuthHeaders(it, "VMMD-requestID").toMutableMap().apply {
                    put("VMMD-activityName", "GetAppointmentsForExistingOrder")
                    // Without a stored GUID, each call gets a fresh random conversation ID, so
                    // separate calls are not linked.
                    put("VMMD-conversationID", guid ?: UUID.randomUUID().toString())
                    put("VMMD-userId", JalvaDorApp.instance.getString(R.string.client_id))
                }
                val result = ordersRepo.fetchOrderAppointments(headers, request, apiUrl)
                if (result.isSuccessful()) {
                    // The filtering below runs on the io scope and mutates the response in place
                    // before it reaches the success handler on the ui scope.
                    val filteredResult = result.data?.getAppointmentsForExistingOrderResponse?.success
                    filteredResult?.apply {
                        appointmentAvailability = filterOrderAppointment(workOrder, appointmentAvailability)
                    }
                    uiScope.launch {
                        handleOrderAppointmentsSuccess(result)
                    }
                } else if (result.errorCode() == ErrorCode.HTTP401) {
                    // A 401 is retried once; a second 401 in a row is reported as a failure
                    if (!orderAppointmentRetry) {
                        // The flag is set before retrying so that the retried call sees it and
                        // sends a second 401 to the failure branch.
                        orderAppointmentRetry = true
                        handleOrderAppointments401(today, workOrder, urlMap, accountIdentification)
                    } else {
                        // Cleared after the failed retry so the next call gets its own single
                        // retry.
                        orderAppointmentRetry = false
                        uiScope.launch {
                            handleOrderAppointmentsRetryFailed(result)
                        }
                    }
                } else {
                    uiScope.launch {
                        handleOrderAppointmentsFailed(result)
                    }
                }
            }
        }
    }

    fun getOrderAppointmentsData(): MutableLiveData<Resource<GetOrderAppointmentsResponse>> {
        return orderAppointmentsData
    }

    fun getProactiveEnrolmentMfaData(): MutableLiveData<Boolean> {
        return proactiveEnrolmentMfaData
    }

    fun getRefreshTimeout(): Long {
        return refreshTimeout
    }

    fun getRefreshTokenLiveData(): MutableLiveData<Resource<OAuthToken>> {
        return refreshTokenLiveData
    }

    fun getRequireUserSecurityPassword(): Boolean {
        return requireUserSecurityPassword
    }

    fun getRescheduleEnabledLiveEvent(): SingleLiveEvent<Boolean> {
        return rescheduleEnabledLiveEvent
    }

    fun getRescheduleOrderData(): MutableLiveData<Resource<RescheduleWorkOrderResponse>> {
        return rescheduleOrderData
    }

    fun getSavedPackageCableName(): String? {
        return sharedPreferences.getString("CABLE_PRODUCT_NAME")
    }

    fun getSelectedMsisdn(): String? {
        return selectedMsisdn
    }

    /**
     * Posts loading to statusFragmentDashboardData. It then either reuses the cached dashboard
     * value or fetches service status again.
     */
    fun getServiceStatus(urlMap : Map<String, String>, oauthToken: OAuthToken?) {
        val statusUrl = urlMap["ServiceData"]
        val billingUrl = dashboardAndBillData.value?.data

        val guid = sharedPreferences.getString("GUID")
        val loggedInWithMfa =  isMfa()

        // Set directly rather than through uiScope, so this method must be called on the main
        // thread.
        statusFragmentDashboardData.value = Resource.loading()
        val isDashboardStale = apiCacheRepo.dashboardAndBillUpdates.value
        // A missing cached value counts as stale. Only a present, non-stale value is reused
        // without a network call.
        val isDashStale = isDashboardStale == null || getApiCacheRepo().dashboardAndBillUpdates.isStale()

        if (!isDashStale){
            uiScope.launch{
                getStatusFragmentDashboardData().value =   Resource.success(isDashboardStale)
            }
        }else{
            // Launched in viewModelScope, so the fetch is cancelled when this view model is
            // cleared.
            viewModelScope.launch {
                fetchServiceStatus(oauthToken, this@MainActivityViewModel, loggedInWithMfa, statusUrl, billingUrl, urlMap)
            }
        }
    }

    companion object
}
