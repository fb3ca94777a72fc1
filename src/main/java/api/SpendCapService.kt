/*
 * Declares Retrofit POST calls to set and read a spend cap, on paths relative to the client's base
 * URL.
 */
package api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.capping.SpendCap
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface SpendCapService {
    /**
     * JvmSuppressWildcards keeps the value type as Any, not a wildcard, so Retrofit can pick a
     * converter for mixed values.
     */
    @POST("SetSpendCap")
    suspend fun setSpendCap(
        @HeaderMap headers: Map<String, String>,
        @Body params: Map<String, @JvmSuppressWildcards Any>
    ): Resource<Basic>

    /**
     * Unlike setSpendCap, this body accepts only string values.
     */
    @POST("GetSpendCap")
    suspend fun getSpendCap(
        @HeaderMap headers: Map<String, String>,
        @Body params: Map<String, String>
    ): Resource<SpendCap>
}
