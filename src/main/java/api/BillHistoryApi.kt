/*
 * Declares GET calls for bill history and single bills, each taking a caller-built @Url followed
 * by headers.
 */
package api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.bill.BillHistory
import com.jalvador.converged.model.cable.bill.BillResponse
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Query
import retrofit2.http.Url

interface BillHistoryApi {
    @GET
    suspend fun fetchBillHistory(@Url url: String, @HeaderMap headers: Map<String, String>): Resource<BillHistory>

    @GET
    suspend fun fetchCurrentBill(@Url url: String, @HeaderMap headers: Map<String, String>): Resource<BillResponse>

    /**
     * Retrofit appends statementId to the given URL as a statementID query parameter, for example
     * ?statementID=42.
     */
    @GET
    suspend fun fetchBill(@Url url: String, @HeaderMap headers: Map<String, String>, @Query("statementID") statementId: Int): Resource<BillResponse>
}
