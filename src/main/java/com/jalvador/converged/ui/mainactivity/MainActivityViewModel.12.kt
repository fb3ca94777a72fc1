package com.jalvador.converged.ui.mainactivity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.cable.manageuser.Device
import com.jalvador.converged.model.cable.manageuser.GetUserHolder
import com.jalvador.converged.model.cable.orders.WorkOrder
import com.jalvador.converged.model.cable.user.AccountIdentification
import com.jalvador.converged.model.evdedex.EvdeDexMessage
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.model.mobile.cardinfo.CardInfo
import com.jalvador.converged.model.mobile.oauth.MobileTokenResponse
import com.jalvador.converged.ui.notifications.NotificationAction
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.SingleLiveEvent
import com.jalvador.converged.util.changeAccessTokenVariantCheck
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import network.workOrderListHeaders
import repository.IOAuthTokenService
import repository.IOrdersRepository
import repository.IRegisterRepository

// View model of the main activity: reschedules work orders, pushes the results to live data
// and holds the live data, retry flags, loaded flags and dispatchers.
// Declared elsewhere in this class:
// private fun makeRescheduleRequest(accountIdentification: AccountIdentification, appointmentDate: String, timeslotCode: String, workOrder: WorkOrder): RescheduleWorkOrderRequestBody
// val rescheduleOrderData: MutableLiveData<Resource<RescheduleWorkOrderResponse>>
class MainActivityViewModel(
    val authRepo: IOAuthTokenService,
    private val deviceRepo: IRegisterRepository,
    private val ordersRepo: IOrdersRepository,
    val sharedPreferences: IPreferenceUtils,
    val uiScope: CoroutineScope,
    val ioScope: CoroutineScope
) : ViewModel() {

    companion object {
        private const val RESCHEDULE_ORDER = "RescheduleOrder"
    }

    var cableTokenLiveData = MutableLiveData<DataEvent<Resource<OAuthToken>>>()

    lateinit var dashboardAndBillData: MutableLiveData<Resource<DashboardAndBill>>
    lateinit var accountTypeLiveData: MutableLiveData<String>
    lateinit var balanceData: MutableLiveData<DataEvent<Resource<BalanceHolder>>>
    var cardInfoData = MutableLiveData<Resource<CardInfo>>()
    lateinit var currentTopUpAmount: MutableLiveData<Int>
    var balanceApiRetry = false
    var getSpendCapApiRetry = false

    var evdeDexMessageData = SingleLiveEvent<List<EvdeDexMessage>>()
    var isCableLoaded = false
    var isMobileLoaded = false

    lateinit var notificationAction: MutableLiveData<NotificationAction>
    var rescheduleOrderRetry = false
    var mfaStatusData = MutableLiveData<Boolean>()
    var mfaGetUserLiveData = MutableLiveData<GetUserHolder>()
    lateinit var ioDispatcher: CoroutineDispatcher
    lateinit var mainDispatcher: CoroutineDispatcher
    var mfaDevicesLiveData = MutableLiveData<Resource<List<Device>>>()
    var customerValueStatementLiveData = MutableLiveData<Boolean>()
    private var _mobileTokenLiveData =
        MutableLiveData<DataEvent<Resource<MobileTokenResponse>>>()
    var mobileTokenResponseLiveData = MutableLiveData<Resource<MobileTokenResponse>>()
    lateinit var noMsisdnCheckLiveData: MutableLiveData<Boolean>
    lateinit var nativeBillingEnabledLiveEvent: SingleLiveEvent<Boolean>
    fun rescheduleOrder(
        appointmentDate: String,
        timeslotCode: String,
        workOrder: WorkOrder,
        urlMap: Map<String, String>,
        accountIdentification: AccountIdentification
    ) {
        // Throws if urlMap has no "RescheduleOrder" entry, before loading is posted or any request
        // is made.
        val url = urlMap[RESCHEDULE_ORDER]!!
        val convId = sharedPreferences.getString("GUID")
        val rescheduleOrderRequest = makeRescheduleRequest(
            accountIdentification = accountIdentification,
            appointmentDate = appointmentDate,
            timeslotCode = timeslotCode,
            workOrder = workOrder
        )
        // LiveData.value may only be set on the main thread, so loading is posted through uiScope
        // while the network work runs on ioScope.
        uiScope.launch {
            rescheduleOrderData.value = Resource.loading()
        }
        ioScope.launch {
            // A fresh token is requested on every call, including the 401 retry. If it has no data
            // or no access_token, nothing further is posted and rescheduleOrderData stays at
            // loading.
            val oauth = authRepo.refreshOAuthToken().data
            oauth?.let { changeAccessTokenVariantCheck(it) }
            oauth?.access_token?.let { accessToken ->
                val response = ordersRepo.rescheduleWorkOrder(
                    headers = workOrderListHeaders(
                        accessToken, convId
                    ), body = rescheduleOrderRequest,
                    url = url
                )

                if (response.isSuccessful()) {
                    uiScope.launch {
                        rescheduleSucceeded(model = this@MainActivityViewModel, response)

                    }
                } else {
                    // On 401 retry once with a fresh token, then report the failure.
                    if (response.errorCode() == ErrorCode.HTTP401) {
                        // The first 401 sets the flag and calls rescheduleOrder again, which posts
                        // loading and refreshes the token again. A second 401 clears the flag and
                        // reports unauthorized, so a later call again gets one retry.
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
                                rescheduleUnauthorized(response)

                            }
                        }
                    } else {
                        uiScope.launch {
                            rescheduleFailed(response)

                        }
                    }
                }

            }
        }
    }

    /**
     * Wrapped in DataEvent and set from uiScope because setValue must run on the main thread.
     */
    fun sendResponse(resource: Resource<MobileTokenResponse>) {
        uiScope.launch {
            _mobileTokenLiveData.value = DataEvent(resource)
        }
    }

    fun setAccountType(accountType: String) {
        uiScope.launch {
            // postValue may be called from any thread and delivers the value on the main thread
            // later.
            accountTypeLiveData.postValue(accountType)
        }
    }

    /**
     * The preference write runs on ioScope, so it may not have happened yet when this returns.
     */
    fun setLoaded(type: String, loaded: Boolean) {
        ioScope.launch {
            sharedPreferences.putBoolean(type, loaded)
        }
    }

    /**
     * Both preferences are written together: the stored msisdn and the flag that a mobile account
     * was added.
     */
    fun setMobileOAuthMsisdn(msisdn: String) {
        sharedPreferences.putString("ECARE_OAUTH_MSISDN", msisdn)
        sharedPreferences.putBoolean("ADDED_MOBILE_ACCOUNT", true)
    }

    fun setDeviceId() {
        deviceRepo.unregister()
    }
}
