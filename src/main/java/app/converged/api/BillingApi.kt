/*
 * Declares suspending Retrofit calls for billing reads and one billing-preference update, each
 * returning its payload wrapped in Resource. Callers pass request headers as a map that @HeaderMap
 * expands into individual headers, plus an endpoint map. The POST calls also send a body, which is
 * either a plain string map or a typed request object. Nothing here builds headers or URLs, so
 * callers must supply complete values.
 */
package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.bills.GetAccountInfoRequest
import com.jalvador.converged.model.mobile.bills.GetAccountInfoResponse
import com.jalvador.converged.model.mobile.billsummaries.BillSummariesResponse
import com.jalvador.converged.model.mobile.charges.GetRecentChargesRequest
import com.jalvador.converged.model.mobile.charges.GetRecentChargesResponse
import com.jalvador.converged.model.mobile.customerbalance.CustomerBalanceResponse
import com.jalvador.converged.model.mobile.upcomingcharges.UnbilledAmountResponse
import com.jalvador.converged.ui.services.profile.billingpreferences.model.BillMediumRequestBody

import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface BillingApi {
    /**
     * The customer id may be null, and no request body is declared here.
     */
    suspend fun getBillSummaries(
        @HeaderMap headers: Map<String, String>,
        urlMap: Map<String, String?>,
        customerId: String?
    ): Resource<BillSummariesResponse>

    /**
     * The customer balance and unbilled amount calls share one signature and differ only in their
     * response type.
     */
    @POST
    suspend fun getCustomerBalance(
        @HeaderMap headers: Map<String, String>,
        @Url urlMap: Map<String, String?>,
        @Body params: Map<String, String>
    ): Resource<CustomerBalanceResponse>

    @POST
    suspend fun getUnbilledAmount(
        @HeaderMap headers: Map<String, String>,
        @Url urlMap: Map<String, String?>,
        @Body params: Map<String, String>
    ): Resource<UnbilledAmountResponse>

    /**
     * This is the only call here that changes data, and the server's reply is reduced to the
     * shared Basic model.
     */
    @POST
    suspend fun updateBillMedium(
        @HeaderMap headers: Map<String, String>,
        @Url urlMap: Map<String, String?>,
        @Body billMediumRequestBody: BillMediumRequestBody
    ): Resource<Basic>

    @POST
    suspend fun getAccountInfo(
        @HeaderMap headers: Map<String, String>,
        @Url urlMap: Map<String, String?>,
        @Body getAccountInfoRequest: GetAccountInfoRequest
    ): Resource<GetAccountInfoResponse>

    @POST
    suspend fun getRecentCharges(
        @HeaderMap headers: Map<String, String>,
        @Url urlMap: Map<String, String?>,
        @Body getRecentChargesRequest: GetRecentChargesRequest
    ): Resource<GetRecentChargesResponse>
}
