/*
 * Adapts CustomerInfoService to the CustomerInfoApi interface with two one-line forwards, each
 * returning the service's Resource unchanged.
 */
package app.converged.api

import api.CustomerInfoService
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.spendcap.CustomerInfoRequestBody
import com.jalvador.converged.model.mobile.spendcap.CustomerInfoResponse

/**
 * Both calls go through CustomerInfoService, each with the caller's URL.
 */
class CustomerInfoRepository(private val customerInfoApi: CustomerInfoService) : CustomerInfoApi {
    /**
     * getCustomerInfo forwards the plain string map to submitCustomerInfo, so this read goes
     * through the service's submit method.
     */
    override suspend fun getCustomerInfo(
        headers: Map<String, String>,
        params: Map<String, String>,
        url: String
    ): Resource<out CustomerInfoResponse> {
        return customerInfoApi.submitCustomerInfo(headers, params, url)
    }

    /**
     * postCustomerInfo sends a typed CustomerInfoRequestBody instead of a map and yields only a
     * Basic result.
     */
    override suspend fun postCustomerInfo(
        headers: Map<String, String>,
        params: CustomerInfoRequestBody,
        url: String
    ): Resource<Basic> {
        return customerInfoApi.updateCustomerInfo(headers, params, url)
    }
}
