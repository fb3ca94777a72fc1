/*
 * Implements SmsServiceApi by passing each of its three calls straight to the injected api.SmsApi
 * and returning the Resource without inspecting it.
 */
package app.converged.api

import api.SmsApi
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.service.SMSDeleteResponse
import com.jalvador.converged.model.cable.service.SMSUpdatesRequest
import com.jalvador.converged.model.cable.service.SMSUpdatesResponse
import com.jalvador.converged.model.cable.service.ServiceStatusResponse

class SmsServiceRepository(private val serviceApi: SmsApi) : SmsServiceApi {
    /**
     * Sends the typed SMSUpdatesRequest body to the caller's URL.
     */
    override suspend fun updateSms(
        header: Map<String, String>,
        body: SMSUpdatesRequest,
        url: String
    ): Resource<SMSUpdatesResponse> {
        return serviceApi.updateSms(header, body, url)
    }

    /**
     * deleteSms carries no body, only the headers and the URL.
     */
    override suspend fun deleteSms(headers: Map<String, String>, url: String): Resource<SMSDeleteResponse> {
        return serviceApi.deleteSms(headers, url)
    }

    /**
     * getServiceStatus takes the URL first and the headers second, the reverse of the other two
     * methods, and keeps that order when forwarding.
     */
    override suspend fun getServiceStatus(url: String, headers: Map<String, String>): Resource<ServiceStatusResponse> {
        return serviceApi.getServiceStatus(url, headers)
    }


}
