package api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.bill.accountbillsummary.AccountBillSummaryResponse
import com.jalvador.converged.model.cable.bill.billdetails.BillDetailsResponse
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path

/**
 * Both calls send only the given headers to a relative path resolved against the Retrofit base
 * URL (the cable domain); the bill details path names the bill.
 */
interface AccountBillApi {
    @GET("bills/summary")
    suspend fun fetchAccountBillSummary(@HeaderMap headers: Map<String, String>): Resource<AccountBillSummaryResponse>

    @GET("bills/{billId}")
    suspend fun fetchBillDetails(@HeaderMap headers: Map<String, String>, @Path("billId") billId: String): Resource<BillDetailsResponse>
}
