/*
 * Reads and updates customer info through suspend calls whose annotations mark the headers, the
 * request body and a per-call URL.
 */
package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.spendcap.CustomerInfoRequestBody
import com.jalvador.converged.model.mobile.spendcap.CustomerInfoResponse

import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Url

interface CustomerInfoApi {
    suspend fun getCustomerInfo(
        @HeaderMap headers: Map<String, String>,
        @Body params: Map<String, String>,
        @Url url: String
    ): Resource<CustomerInfoResponse>

    /**
     * The update sends a typed request body instead of a map and answers with a Basic.
     */
    suspend fun postCustomerInfo(
        @HeaderMap headers: Map<String, String>,
        @Body params: CustomerInfoRequestBody,
        @Url url: String
    ): Resource<Basic>
}
