/*
 * Declares calls for mobile charges and balances. Each takes headers and a caller-built @Url, and
 * the POST calls also send a body.
 */
package api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.charges.GetRecentChargesRequest
import com.jalvador.converged.model.mobile.charges.GetRecentChargesResponse
import com.jalvador.converged.model.mobile.customerbalance.CustomerBalanceResponse
import com.jalvador.converged.model.mobile.upcomingcharges.UnbilledAmountResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface ChargesApi {
    @POST
    suspend fun fetchRecentCharges(@HeaderMap headers: Map<String, String>, @Url url: String, @Body getRecentChargesRequest: GetRecentChargesRequest): Resource<GetRecentChargesResponse>

    /**
     * The payload type is nullable here and in fetchUnbilledAmount, so callers must handle a null
     * value inside the Resource.
     */
    @POST
    suspend fun fetchCustomerBalance(@HeaderMap headers: Map<String, String>, @Url url: String, @Body params: Map<String, String>): Resource<CustomerBalanceResponse?>

    @POST
    suspend fun fetchUnbilledAmount(@HeaderMap headers: Map<String, String>, @Url url: String, @Body params: Map<String, String>): Resource<UnbilledAmountResponse?>

    /**
     * Returns Resource<Any?>, so the result has no fixed model and callers must inspect or cast it
     * themselves.
     */
    @GET
    suspend fun fetchRaw(@HeaderMap headers: Map<String, String>, @Url url: String): Resource<Any?>

}
