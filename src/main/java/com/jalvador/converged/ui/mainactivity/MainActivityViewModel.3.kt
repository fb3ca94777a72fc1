package com.jalvador.converged.ui.mainactivity

import androidx.lifecycle.ViewModel
import app.api.headers.ApiRequestHeaders
import app.converged.api.OAuthTokenService
import app.converged.api.WorkOrderApi
import app.storage.BalanceDao
import analytics.events.AnalyticsTracker
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.cable.orders.CheckInStatus
import com.jalvador.converged.model.cable.orders.CheckedIn
import com.jalvador.converged.model.cable.orders.GetCustomerFacingWorkOrderListRequest
import com.jalvador.converged.model.cable.orders.Pending
import com.jalvador.converged.model.cable.orders.WorkOrder
import com.jalvador.converged.model.cable.orders.WorkOrderListRequest
import com.jalvador.converged.model.cable.service.ServicesAffected
import com.jalvador.converged.model.cable.user.AccountIdentification
import com.jalvador.converged.model.cable.user.ProductDetails
import com.jalvador.converged.model.cable.user.ServiceCategoryType
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.balance.Balance
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.ui.ErrorLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate

// View model of the main activity: order and balance loading, the 401 retry handling
// for the cable and mobile backends, and analytics logging.
class MainActivityViewModel(
    private val authRepo: OAuthTokenService,
    private val ordersRepo: WorkOrderApi,
    private val balanceDao: BalanceDao
) : ViewModel() {

    private val uiScope = CoroutineScope(Dispatchers.Main)

    private suspend fun getOrders(
        dashboardAndBill: DashboardAndBill,
        urlMap: Map<String, String>,
        token: OAuthToken,
        convId: String
    ): DashboardAndBill {
        // Throws a NullPointerException if urlMap has no "OrderList" entry.
        val endPoint = urlMap["OrderList"]!!
        val workOrderListRequest = WorkOrderListRequest()
        workOrderListRequest.getCustomerFacingWorkOrderListRequest =
            GetCustomerFacingWorkOrderListRequest()
        workOrderListRequest.getCustomerFacingWorkOrderListRequest?.apply {
            checkInStatus = CheckInStatus()
            checkInStatus?.apply {
                checkedIn = CheckedIn()
                pending = Pending()
                // Only the checked-in filter gets the fixed activityDate; pending is left empty.
                checkedIn?.activityDate = "2017-1-1"
            }
        }
        // Throws if the token has no access_token.
        val headers = ApiRequestHeaders.workOrderListHeaders(token.access_token!!, convId)
        val getOrdersResponse = ordersRepo.fetchWorkOrderList(headers, workOrderListRequest, endPoint)
        if (getOrdersResponse.isSuccessful()) {
            // orderListSuccess is set only for a successful response with at least one work order;
            // otherwise dashboardAndBill comes back unchanged.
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
        // Needs both keys; otherwise a generic error is posted on the main dispatcher and nothing
        // is retried.
        if (map["authHeaderValue"] != null && map["refreshUrl"] != null) {
            getOrderAppointments(date, order, map, accountIdentification)
        } else {
            uiScope.launch {
                ErrorLiveData.setError(Resource.error(ErrorResponse()))
            }
        }
    }

    private fun handleEcareBalanceResponse(
        response: Resource<out Balance>,
        balances: BalanceHolder
    ) {
        if (response.isSuccessful()) {
            // Assumes a successful response always carries a body; a null body throws.
            response.body()!!.apply {
                // Keyed by msisdn, so a repeated msisdn replaces the earlier balance; the balance
                // is still stored when msisdn is null.
                msisdn?.let { balances.otherMembers[it] = this }
                balanceDao.insertBalance(this)
            }
        } else {
            // Offline errors go to the balance UI rather than the global error channel; if
            // errorResponse is null, nothing is reported.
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
    private suspend fun handleCable401(
        urlMap: Map<String, String>,
        token: OAuthToken?,
        runApi: (Map<String, String>) -> Unit
    ) {
        // Refresh runs only when both authHeaderValue and refreshUrl are present; if either is
        // missing, a generic error is posted on the main dispatcher instead.
        urlMap["authHeaderValue"]
            ?.takeIf { urlMap["refreshUrl"] != null }
            ?.also {
                val refreshToken = token?.refresh_token
                // The refresh result is not read here; runApi gets the same urlMap it would have
                // had before.
                authRepo.getOAuthTokenForUser(refreshToken, false)
                runApi(urlMap)
            } ?: uiScope.launch {
            ErrorLiveData.setError(Resource.error(ErrorResponse()))
        }
    }

    // Refreshes the mobile token and reruns the request with the new token.
    private suspend fun handleMobile401(
        urlMap: Map<String, String>,
        refreshToken: OAuthToken?,
        runAPi: (Map<String, String>, OAuthToken?) -> Unit
    ) {
        urlMap["authHeaderValue"]
            ?.takeIf { urlMap["refreshUrl"] != null }
            ?.also {
                // The new token's data can be null, and it is passed to runAPi as is.
                val getOAuthToken = authRepo.getOAuthToken(refreshToken?.refresh_token)
                runAPi(urlMap, getOAuthToken.data)
            } ?: uiScope.launch {
            ErrorLiveData.setError(Resource.error(ErrorResponse()))
        }
    }

    private fun handleBalanceResponse(response: Resource<out Balance>, balances: BalanceHolder) {
        if (response.isSuccessful()) {
            response.body()!!.apply {
                // Same as the ecare path, but fills otherPlanMembers instead of otherMembers.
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
        // A null argument, or a serviceType other than PH, BB or TV, yields false.
        if (services == null || serviceCategories == null) return false
        return when (services.serviceType) {
            "PH" -> serviceCategories.any { it.serviceCategoryCode == ServiceCategoryType.Phone.code }
            "BB" -> serviceCategories.any { it.serviceCategoryCode == ServiceCategoryType.Broadband.code }
            "TV" -> serviceCategories.any { it.serviceCategoryCode == ServiceCategoryType.TV.code }
            else -> false
        }
    }
}
