/*
 * Suspend calls that update and delete SMS data and read service status, each returning a
 * Resource.
 */
package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.service.SMSDeleteResponse
import com.jalvador.converged.model.cable.service.SMSUpdatesRequest
import com.jalvador.converged.model.cable.service.SMSUpdatesResponse
import com.jalvador.converged.model.cable.service.ServiceStatusResponse

interface SmsServiceApi {
    suspend fun updateSms(headers: Map<String, String>, smsData: SMSUpdatesRequest, url: String): Resource<SMSUpdatesResponse>
    suspend fun deleteSms(headers: Map<String, String>, body: String): Resource<SMSDeleteResponse>
    /**
     * Here the Resource may carry a null status, unlike the other two results.
     */
    suspend fun getServiceStatus(url: String, headers: Map<String, String>): Resource<ServiceStatusResponse?>
}
