/*
 * Declares two POST calls to caller-supplied URLs: one sends a typed CustomerInfoRequestBody and
 * the other sends a plain string map.
 */
package api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.spendcap.CustomerInfoRequestBody
import com.jalvador.converged.model.mobile.spendcap.CustomerInfoResponse
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface CustomerInfoService {

    @POST
    suspend fun updateCustomerInfo(@HeaderMap headers: Map<String, String>, @Body params: CustomerInfoRequestBody, @Url url: String): Resource<Basic>

    /**
     * The body here is an untyped map, so the caller, not a model class, sets the field names.
     */
    @POST
    suspend fun submitCustomerInfo(@HeaderMap headers: Map<String, String>, @Body params: Map<String, String>, @Url url: String): Resource<CustomerInfoResponse>

}
