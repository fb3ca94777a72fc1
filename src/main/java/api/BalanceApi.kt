/*
 * Declares three POST calls for mobile billing data, each taking headers, a caller-built @Url and
 * a body. Because @POST has no path, Retrofit sends each request to the given URL, so callers must
 * supply the full endpoint address.
 */
package api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.balance.Balance
import com.jalvador.converged.model.mobile.bills.GetAccountInfoRequest
import com.jalvador.converged.model.mobile.bills.GetAccountInfoResponse
import com.jalvador.converged.ui.services.profile.billingpreferences.model.BillMediumRequestBody
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface BalanceApi {
    @POST
    suspend fun updateBillMedium(@HeaderMap headers: Map<String, String>, @Url url: String, @Body billMediumRequestBody: BillMediumRequestBody): Resource<Basic>

    /**
     * The parameters come in a different order from the other two calls, so positional callers
     * must pass headers, then body, then URL.
     */
    @POST
    suspend fun fetchBalance(@HeaderMap headers: Map<String, String>, @Body params: Map<String, String>, @Url url: String): Resource<Balance>

    @POST
    suspend fun fetchAccountInfo(@HeaderMap headers: Map<String, String>, @Url url: String, @Body getAccountInfoRequest: GetAccountInfoRequest): Resource<GetAccountInfoResponse>
}
