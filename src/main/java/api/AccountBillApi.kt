package api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.bill.accountbillsummary.AccountBillSummaryResponse
import com.jalvador.converged.model.cable.bill.billdetails.BillDetailsResponse
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path

/**
 * Both calls send only the given headers to a fixed relative path resolved against the Retrofit
 * base URL.
 */
interface AccountBillApi {
    @GET("prod_url")
    suspend fun fetchAccountBillSummary(@HeaderMap headers: Map<String, String>): Resource<AccountBillSummaryResponse>

    @GET("prod_url")
    suspend fun fetchBillDetails(@HeaderMap headers: Map<String, String>, @Path("billId") billId: String): Resource<BillDetailsResponse>
}
