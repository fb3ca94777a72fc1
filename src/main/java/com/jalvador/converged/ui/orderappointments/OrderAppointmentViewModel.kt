/*
 * Loads the customer's work orders for the orders and appointments screen and exposes them through
 * LiveData. getOrders first publishes a loading state. It then serves an unexpired cached list, or
 * on the IO scope it refreshes the OAuth token, fetches the order list and drops one order type.
 * For each order dated today or later it fetches details, and for some orders delivery details,
 * through processDetails and processDelivery. LiveData writes and cache writes from that work are
 * handed back to the main-dispatcher scope, and getWorkOrder later picks one order from the
 * published list or from the dashboard's shared list.
 */
package com.jalvador.converged.ui.orderappointments

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.headers.ApiRequestHeaders
import app.converged.api.ApiCacheStore
import app.converged.api.OAuthTokenService
import app.converged.api.WorkOrderApi
import analytics.events.AnalyticsTracker
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.cable.orders.CheckInStatus
import com.jalvador.converged.model.cable.orders.CheckedIn
import com.jalvador.converged.model.cable.orders.GetCustomerFacingWorkOrderListRequest
import com.jalvador.converged.model.cable.orders.Pending
import com.jalvador.converged.model.cable.orders.WorkOrder
import com.jalvador.converged.model.cable.orders.WorkOrderDeliveryDetailsResponse
import com.jalvador.converged.model.cable.orders.WorkOrderDetailsResponse
import com.jalvador.converged.model.cable.orders.WorkOrderListRequest
import com.jalvador.converged.model.cable.orders.WorkOrderListResponse
import com.jalvador.converged.model.cable.orders.WorkOrderListSuccess
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.SingleLiveEvent
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import com.jalvador.converged.util.isInPast
import com.jalvador.converged.ui.ErrorLiveData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import logging.Logger
import org.threeten.bp.LocalDate
import java.util.ArrayList

/**
 * The two dispatchers are injected so each coroutine scope below is built from them. uiScope is
 * used for LiveData and shared-state writes, and ioScope for network calls.
 */
class OrderAppointmentViewModel(
    private val ordersRepo: WorkOrderApi,
    val mainDispatcher: CoroutineDispatcher,
    val ioDispatcher: CoroutineDispatcher,
    private val authRepo: OAuthTokenService,
    val apiCacheRepo: ApiCacheStore,
    private val sharedPreferences: IPreferenceUtils
) : ViewModel() {

    /**
     * Set by processDetails when a details call fails. The final success publish in getOrders
     * reads it on the UI scope.
     */
    private var errorGettingWorkOderDetails = false
    var ordersErrors = MutableLiveData<Throwable>()
    var orderListData = SingleLiveEvent<Resource<ArrayList<WorkOrder>>>()
    var orderData = MutableLiveData<WorkOrder>()
    /**
     * Seconds value stored by fetchRefreshTimeout. It keeps 60 until a successful remote config
     * fetch replaces it.
     */
    var refreshTimeout = 60L
    /**
     * These scopes are owned by this ViewModel and are not tied to viewModelScope, so onCleared
     * must cancel them.
     */
    private val uiScope = CoroutineScope(mainDispatcher)
    private val ioScope = CoroutineScope(ioDispatcher)

    /**
     * Cancelling both scopes stops any in-flight fetch and any pending UI launch from writing
     * LiveData after the ViewModel is gone.
     */
    override fun onCleared() {
        uiScope.cancel()
        ioScope.cancel()
        super.onCleared()
    }

    /**
     * Callback-based: refreshTimeout changes only when the callback reports success. A successful
     * fetch with a null value resets it to 60, and a failed fetch leaves the previous value in
     * place.
     */
    fun fetchRefreshTimeout(application: Activity?) {
        val remoteConfigHelper = RemoteConfigHelper.getInstance()
        remoteConfigHelper.getRefreshTimeoutConfig(application,
            object : RemoteConfigHelper.FetchRefreshTimeoutConfigCallback {
                override fun onComplete(successful: Boolean, value: Long?) {
                    if (successful) {
                        refreshTimeout = value ?: 60L
                    }
                }
            })
    }

    /**
     * urlMap must hold the OrderList, OrderDetails and OrderDeliveryDetails keys. If any key is
     * missing, the !! throws before the loading state is even launched.
     */
    fun getOrders(urlMap: Map<String, String>) {
        val orderListUrl = urlMap["OrderList"]!!
        val detailsUrl = urlMap["OrderDetails"]!!
        val deliveryUrl = urlMap["OrderDeliveryDetails"]!!
        // Collects every order that parsed and survived filtering. This list, not workOrders, is
        // what gets cached and published at the end.
        val orderList = ArrayList<WorkOrder>()
        val convId = sharedPreferences.getString("GUID")

        uiScope.launch {
            orderListData.value = Resource.loading()
        }

        val cachedOrders =
            apiCacheRepo.getWorkOrders().value
        // The cache is served only when it holds a value and has not expired. An empty cached list
        // still counts as a hit, so a cached "no orders" result skips the network until expiry.
        if (cachedOrders != null && !apiCacheRepo.getWorkOrders().hasExpired()) {
            uiScope.launch {
                //make a copy
                orderListData.value = Resource.success(ArrayList(cachedOrders))
                Logger.log("OrderAppointment fetched from cache that expires at ${apiCacheRepo.getWorkOrders().getExpiry()}")
            }
            return
        }

        val body = WorkOrderListRequest()
        val customerRequest = GetCustomerFacingWorkOrderListRequest()
        body.getCustomerFacingWorkOrderListRequest = customerRequest
        val checkStatus = CheckInStatus()
        customerRequest.checkInStatus = checkStatus
        checkStatus.checkedIn = CheckedIn()
        checkStatus.pending = Pending()
        checkStatus.checkedIn?.activityDate = "2017-1-1"
        val sharedbill =
            JalvaDorApp.instance.accountState.dashboardAndBill

        // Reset before each network fetch so a details failure from an earlier call does not
        // suppress this one's success publish.
        errorGettingWorkOderDetails = false
        ioScope.launch {
            val refreshResource = authRepo.refreshOAuthToken()
            val token = refreshResource.data
            // Without a token no request can be built, so a bare Throwable goes to ordersErrors
            // and orderListData keeps its loading state.
            if (token == null) {
                uiScope.launch {
                    ordersErrors.value = Throwable()
                }
                return@launch
            }
            val headers =
                ApiRequestHeaders.workOrderListHeaders(
                    token.access_token!!,
                    convId
                )
            val orderResource =
                ordersRepo.fetchWorkOrderList(headers, body, orderListUrl)

            // HTTP 500 errors with a parsed error body become an error Resource on orderListData,
            // and those without a body go to ordersErrors. Every other failure code is routed to
            // the app-wide ErrorLiveData instead.
            if (!orderResource.isSuccessful) {
                uiScope.launch {
                    if (orderResource.errorCode() == ErrorCode.HTTP500) {
                        val errorResponse = orderResource.errorResponse
                        if (errorResponse == null) {
                            ordersErrors.value = Throwable()
                        } else {
                            orderListData.postValue(Resource.error(errorResponse))
                        }
                    } else {
                        ErrorLiveData.setError(orderResource)
                    }
                }
                return@launch
            }
            val orders = orderResource.body()?.getCustomerFacingWorkOrderListResponse?.success
            val list = orders?.workOrder

            // Both a missing list and an empty list overwrite the cache with an empty list and
            // publish success. The screen therefore shows "no orders" rather than an error.
            if (list == null) {
                uiScope.launch {
                    apiCacheRepo.setWorkOrders(ArrayList())
                    orderListData.value = Resource.success(ArrayList())
                }
                return@launch
            }
            if (list.isEmpty()) {
                uiScope.launch {
                    apiCacheRepo.setWorkOrders(ArrayList())
                    orderListData.value = Resource.success(ArrayList())
                }
                return@launch
            }
            val workOrders = ArrayList<WorkOrder>()
            for (order in list) {
                // Orders whose type code equals the SR code are dropped. An order with a null
                // orderTypeCode is kept, because null.equals(code) is false and the negation makes
                // it true.
                if (!order.orderTypeCode.equals(WorkOrderTypeCode.WORK_ORDER_TYPE_SR.code)) {
                    workOrders.add(order)
                }
            }
            for (order in workOrders) {
                // If scheduleDate cannot be parsed, the catch below skips the order entirely. It
                // is then neither merged into the shared bill nor added to orderList.
                try {
                    val orderDate =
                        LocalDate.parse(
                            order.scheduleDate
                        )
                    val todayDate = LocalDate.now()
                    // The merge runs on the UI scope, one launch per order. It creates the shared
                    // list if needed and adds the order only when no entry with the same
                    // orderNumber exists, so repeated fetches do not duplicate entries.
                    if (sharedbill != null) {
                        // generic orders needed so merge them in
                        // initialize dash get orders in case it failed on dash load to make grid correct
                        uiScope.launch {
                            if (sharedbill.orderListSuccess == null)
                                sharedbill.orderListSuccess = WorkOrderListSuccess()
                            if (sharedbill.orderListSuccess?.workOrder == null)
                                sharedbill.orderListSuccess?.workOrder = ArrayList()

                            val sharedOrders = sharedbill.orderListSuccess?.workOrder
                            if (sharedOrders?.none { it.orderNumber == order.orderNumber } == true)
                                sharedOrders?.add(order)
                        }
                    }
                    orderList.add(order)

                    // Past orders are kept in the result but get no details or delivery calls. For
                    // example, an order dated the first of a month, viewed on the second, is
                    // listed but not enriched.
                    if (todayDate > orderDate) {
                        continue
                    }

                    // Orders without a number are listed but cannot be looked up, so the loop
                    // moves to the next order.
                    val orderNumber = order.orderNumber ?: continue
                    val detailsHeaders =
                        ApiRequestHeaders.workOrderListHeaders(
                            token.access_token!!,
                            convId
                        )
                    // Details and delivery calls run one order after another inside this single IO
                    // coroutine. Each future-dated order therefore adds its network time before
                    // the final publish.
                    val detailspResource =
                        ordersRepo.fetchWorkOrderDetails(
                            detailsHeaders,
                            detailsUrl,
                            orderNumber
                        )
                    processDetails(
                        order,
                        orderNumber,
                        detailspResource,
                        orderResource,
                        sharedbill,
                        token,
                        convId,
                        deliveryUrl
                    )
                } catch (e: Exception) {
                    continue
                }
            }
            // Launched after the loop, so the published list already carries the details and
            // tracking fields that processDetails and processDelivery set on each order.
            uiScope.launch {
                // Skipped when any details call has failed, because that branch has already
                // published an error. The flag is reset at the start of each fetch.
                if (!errorGettingWorkOderDetails) {
                    apiCacheRepo.setWorkOrders(orderList)
                    orderListData.value = Resource.success(orderList)
                }
            }
        }
    }

    private suspend fun processDetails(
        order: WorkOrder,
        orderNumber: String,
        detailspResource: Resource<WorkOrderDetailsResponse>,
        orderResource: Resource<WorkOrderListResponse>,
        sharedbill: DashboardAndBill?,
        token: OAuthToken,
        convId: String?,
        deliveryUrl: String
    ) {
        try {
            // On success the details object and subtype are stored on the order before any of the
            // early returns below. Orders that stop early still carry their details.
            if (detailspResource.isSuccessful) {
                order.details =
                    detailspResource.body()?.getWorkOrderDetailResponse?.success
                order.orderSubType =
                    detailspResource.body()?.getWorkOrderDetailResponse?.success?.workOrderHeader?.orderSubType
                // A delivery lookup happens only when the lowercased first element of orderSubType
                // equals "quickstart". A null orderSubType gives null here, which is not equal, so
                // the function returns.
                if (!(order.orderSubType?.get(0)?.lowercase()).equals("quickstart"))
                    return
                // Orders for which isInPast returns true keep their details but skip the delivery
                // call.
                if (order.isInPast()) return // nothing to other logic to do

                // populate delivery info if available
                val identification = sharedbill?.dashboard?.dashboardResponse?.success?.accountIdentification
                // The delivery request needs the account number and site reference from the
                // dashboard response. Without the account identification, an empty list is cached
                // and published here.
                if (identification == null) {
                    // no account identification: publish an empty list
                    uiScope.launch {
                        apiCacheRepo.setWorkOrders(ArrayList())
                        orderListData.value = Resource.success(ArrayList())
                    }
                    return
                }
                // A null account number ends the work for this order silently. That guarantees the
                // !! two lines below cannot throw.
                identification.accountNumber ?: return
                val delivHeaders =
                    ApiRequestHeaders.workOrderDeliveryHeaders(
                        token.access_token!!,
                        convId
                    )
                val account = identification.accountNumber!!
                val site = identification.siteReference.toString()
                val devilieryResource =
                    ordersRepo.fetchWorkOrderDeliveryDetails(
                        delivHeaders,
                        deliveryUrl,
                        account,
                        site,
                        orderNumber
                    )

                processDelivery(order, devilieryResource, orderResource)
            } else {
                // Raising the flag makes getOrders skip its final success publish, so the error
                // posted here remains the last state observers see.
                errorGettingWorkOderDetails = true
                uiScope.launch {
                    val errorResponse = detailspResource.errorResponse
                    if (errorResponse == null) {
                        ordersErrors.value = Throwable()
                    } else {
                        orderListData.postValue(Resource.error(errorResponse))
                    }
                }
            }
        } catch (e: Exception) {
            return
        }
    }

    private fun processDelivery(
        order: WorkOrder,
        devilieryResource: Resource<WorkOrderDeliveryDetailsResponse>,
        orderResource: Resource<WorkOrderListResponse>
    ) {
        try {
            if (devilieryResource.isSuccessful) {
                // The comment line is read once for logging, even when it is null, and again for
                // parsing. The second read returns early when the value is absent.
                val commentLine =
                    devilieryResource.body()?.getWorkOrderDeliveryDetailsResponse?.success?.deliverySupplierDetails?.commentLine
                Logger.log("Order comment: $commentLine")
                val lineDelivery =
                    devilieryResource.body()?.getWorkOrderDeliveryDetailsResponse?.success?.deliverySupplierDetails?.commentLine
                        ?: return
                // Removes every "HDNL" followed by an optional space, a colon and an optional
                // space, so "HDNL : X1" becomes "X1". The remaining text is stored as the tracking
                // number.
                val trackingNumber = lineDelivery.replace("HDNL\\s?:\\s?".toRegex(), "")
                order.trackingNumber = trackingNumber

                // matches requires the whole comment line to fit, not a substring. The line must
                // be an optional J, then JD, then exactly 16 further characters, which is 18 or 19
                // characters in all. The test runs on the original line, not the trimmed tracking
                // number.
                val regexYodel: Regex = "J?JD.{16}".toRegex()
                order.isYodel = regexYodel.matches(lineDelivery)

                // Also a whole-line match: a leading 8 followed by exactly 15 characters, so the
                // line must be 16 characters long.
                val regexCollect: Regex = "8.{15}".toRegex()
                order.isCollect = regexCollect.matches(lineDelivery)
            } else {
                // Uses the same error routing as a failed list call: HTTP 500 errors go to
                // orderListData or ordersErrors depending on the error body, and all others go to
                // ErrorLiveData.
                uiScope.launch {
                    if (devilieryResource.errorCode() == ErrorCode.HTTP500) {
                        val errorResponse = devilieryResource.errorResponse
                        if (errorResponse == null) {
                            ordersErrors.value = Throwable()
                        } else {
                            orderListData.postValue(Resource.error(errorResponse))
                        }
                    } else {
                        ErrorLiveData.setError(devilieryResource)
                    }
                }
            }
        } catch (e: Exception) {
            return
        }
    }

    /**
     * Sets orderData to the first order whose orderNumber equals orderid, or to null when none
     * matches.
     */
    fun getWorkOrder(orderid: String) {
        // Before getOrders has published anything, the lookup falls back to the orders merged into
        // the dashboard's shared bill.
        if (orderListData.value == null) {
            val sharedbill =
                JalvaDorApp.instance.accountState.dashboardAndBill
            val orders = sharedbill?.orderListSuccess?.workOrder
            var match: WorkOrder? = null
            if (orders != null) {
                for (current in orders) {
                    val currentKey = current.orderNumber
                    if (currentKey == orderid) {
                        match = current
                        break
                    }
                }
            }
            orderData.value = match
        } else {
            // Once any Resource has been published, only its data is searched. A Resource that
            // carries no data yields a null orderData even if the shared bill has the order.
            val orders = orderListData.value?.data
            var match: WorkOrder? = null
            if (orders != null) {
                for (current in orders) {
                    val currentKey = current.orderNumber
                    if (currentKey == orderid) {
                        match = current
                        break
                    }
                }
            }
            orderData.value = match
        }
    }

    fun isCableAccountAdded(): Boolean {
        return sharedPreferences.getBoolean(
            "ADDED_CABLE_ACCOUNT"
        )
    }

    /**
     * The count is formatted into a type-specific format string from AdditionalParamsValue. The
     * resulting text is sent as the value of a fixed key on the main orders screen.
     */
    fun logListCountAdditionalParams(type: OrderAppointmentType, count: Int) {
        val additionalParamsValue = when (type) {
            OrderAppointmentType.ORDERS -> AdditionalParamsValue.Cable_Orders_Count_Is_FORMAT.value
            OrderAppointmentType.APPOINTMENT -> AdditionalParamsValue.Cable_Appointments_Count_Is_FORMAT.value
        }
        val additionalParamsName = String.format(additionalParamsValue, count)

        AnalyticsTracker.logAdditionalParam(
            "Cable_Orders_Appointments_Main",
            AdditionalParamsKey.Cable_OrdersAndAppointments_Number,
            additionalParamsName
        )
    }

    /**
     * Maps the screen type to its reschedule event name, so orders and appointments are counted as
     * separate analytics events.
     */
    fun trackRescheduled(type: OrderAppointmentType) {
        val event = when (type) {
            OrderAppointmentType.ORDERS -> "Order_Rescheduled"
            OrderAppointmentType.APPOINTMENT -> "Appointment_Rescheduled"
        }
        AnalyticsTracker.logEvent(event)
    }

}
