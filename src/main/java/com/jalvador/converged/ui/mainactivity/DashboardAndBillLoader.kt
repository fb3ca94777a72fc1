/*
 * Loads the cable dashboard and, for users who are not sub users, the current bill, then publishes
 * the outcome or an error through the view model. load fetches the dashboard first; on failure it
 * resets app-ready state and branches on the error code, retrying a 401 only once by using
 * model.cableDashboardRetry as a flag shared across calls. On success it clears that flag and
 * fetches the statement list, then the first active statement's bill, handing the combined data to
 * an Oomph packages callback or saving it to the cache when a bill step fails. Sub users skip the
 * bill calls and go straight to orders. Every state write in this method is launched on
 * model.uiScope.
 */
package com.jalvador.converged.ui.mainactivity

import app.api.headers.ApiRequestHeaders
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.bill.BillResponse
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.cable.user.Fault
import com.jalvador.converged.model.cable.user.ProductDetails
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.ui.ErrorLiveData
import com.jalvador.converged.util.changeAccessTokenVariantCheck
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import kotlinx.coroutines.launch

/**
 * Holds the inputs for one dashboard-and-bill load; a new loader is built per call to load.
 */
internal class DashboardAndBillLoader(
    private val model: MainActivityViewModel,
    private val token: OAuthToken,
    private val dashboardUrl: String,
    private val convId: String,
    private val isSubUser: Boolean,
    private val viewBillUrl: String,
    private val urlMap: Map<String, String>
) {
    public suspend fun load() {
        token.changeAccessTokenVariantCheck()
        val dashboardAndBill = DashboardAndBill()
        // Throws NullPointerException if the token has no access token; the value is reused for
        // the dashboard and both bill requests.
        val accessToken = token.access_token!!
        // get the dashboard data from the repo
        val dashboardDataResponse = model.cableUserRepo.getDashboard(
            dashboardUrl, ApiRequestHeaders.dashboardDataHeaders(accessToken, convId)
        )

        // if http call fails
        if (!dashboardDataResponse.isSuccessful) {
            // Runs for every failed dashboard call, before any error-code branch.
            model.uiScope.launch { AppReadyReset()() }
            when (dashboardDataResponse.errorCode()) {
                // if error is 401
                ErrorCode.HTTP401 -> {
                    // The first 401 sets the flag and asks handleCable401 to recover, rerunning
                    // the whole load with the value it supplies. A second 401 in a row clears the
                    // flag and publishes a CABLE-typed 401 error, so a later 401 would again get
                    // one retry.
                    if (!model.cableDashboardRetry) {
                        model.cableDashboardRetry = true
                        model.handleCable401(urlMap, token) {
                            model.getDashboardAndBill(it, token, isSubUser)
                        }
                    }else{
                        model.cableDashboardRetry =false
                        model.uiScope.launch { model.dashboardAndBillData.value = Resource.error(
                            ErrorResponse(ErrorCode.HTTP401),
                            Resource.Type.CABLE
                        )
                        ErrorLiveData.setError(dashboardDataResponse)
                        }
                    }
                }
                ErrorCode.NO_INTERNET -> {
                    // For NO_INTERNET and HTTP404, nothing is published when the response carries
                    // no errorResponse.
                    dashboardDataResponse.errorResponse?.let { errorResponse ->
                        model.uiScope.launch {
                            model.dashboardAndBillData.value = Resource.error(errorResponse)
                        }
                    }
                }
                ErrorCode.HTTP404 -> {
                    dashboardDataResponse.errorResponse?.let { errorResponse ->
                        model.uiScope.launch {
                            model.dashboardAndBillData.value = Resource.error(errorResponse)
                        }
                    }
                }
                // Server errors 500 and 504 share one update path.
                ErrorCode.HTTP500 -> {
                    dashboardDataResponse.errorResponse?.let { errorResponse ->
                        model.uiScope.launch {
                            ErrorDashboardUpdate(model, errorResponse)()
                        }
                    }

                }
                ErrorCode.HTTP504 -> {
                    dashboardDataResponse.errorResponse?.let { errorResponse ->
                        model.uiScope.launch {
                            ErrorDashboardUpdate(model, errorResponse)()
                        }
                    }
                }
                else -> {
                    // Covers every other code, including a null errorCode, and passes the whole
                    // response rather than just its errorResponse.
                    model.uiScope.launch {
                        DashboardFallbackErrorUpdate(dashboardDataResponse, model)()
                    }
                }
            }
        } else {
            // Clearing the flag here means a future 401 gets a fresh retry.
            model.cableDashboardRetry = false
            dashboardAndBill.dashboard = dashboardDataResponse.body()

            // call view bill api if not a sub user
            if (!isSubUser) {
                // get the view bill data
                val viewBillResponse = model.cableViewBillRepo.getBill(
                    viewBillUrl, ApiRequestHeaders.buildAuthHeaders(
                        accessToken, "transactionID"
                    )
                )

                // if http call fails
                if (!viewBillResponse.isSuccessful) {
                    // A failed statement list does not stop the load: orders are still fetched and
                    // saved, with the bill marked as failed.
                    val ordersBill =
                        model.getOrders(dashboardAndBill, urlMap, token, convId)
                    val fault = Fault()
                    // Records the error code's string, or null when the response has no code.
                    fault.code = viewBillResponse.errorCode()?.str
                    ordersBill.billResponse = BillResponse().apply {
                        failure = fault
                    }
                    model.uiScope.launch { DashboardCacheSave(model, ordersBill)() }

                } else {
                    // Only the first active statement is used; a null body, null list or empty
                    // list falls through to the elvis branch and saves the dashboard without a
                    // bill.
                    viewBillResponse.body()?.activeStatementList?.firstOrNull()
                        ?.let { statementId ->
                            val getBillResponse = model.cableViewBillRepo.getBillResponse(
                                viewBillUrl, ApiRequestHeaders.buildAuthHeaders(
                                    accessToken, "transactionID"
                                ), statementId.toInt()
                            )
                            // check if successful
                            if (getBillResponse.isSuccessful) {
                                dashboardAndBill.billResponse = getBillResponse.body()

                                // Null when any link in the chain is null; the callback receives
                                // it as is.
                                val products: List<ProductDetails>? =
                                    dashboardAndBill.dashboard?.dashboardResponse?.success?.productDetails

                                val callback = DashboardAndBillOomphCallback(
                                    model, dashboardAndBill,
                                    products, urlMap, token, convId
                                )
                                RemoteConfigHelper().getOomphPackages(callback)
                            } else {
                                // A failed bill detail request still saves the dashboard, leaving
                                // billResponse unset.
                                model.uiScope.launch { AmendedDashboardCacheSave(model, dashboardAndBill)() }
                            }
                        } ?:
                        // if no active statement id was found
                    model.uiScope.launch { AmendedDashboardCacheSave(model, dashboardAndBill)() }

                }
            } else {
                // Sub users get orders instead of bill data.
                val ordersBill = model.getOrders(dashboardAndBill, urlMap, token, convId)
                model.uiScope.launch { AmendedDashboardCacheSave(model, ordersBill)() }
            }
        }
    }
}
