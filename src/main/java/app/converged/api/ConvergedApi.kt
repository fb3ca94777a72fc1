/*
 * Declares the suspending network calls for user, customer, MFA device, mailbox, SIM and
 * security-reminder operations, and every one returns its payload wrapped in Resource. Endpoints
 * are addressed in two ways: by a full URL string marked @Url, or by a caller-supplied urlMap.
 * Parameter order varies between methods, for example url first in getUser and getMailboxDetails
 * but body before url in the enroll and update calls, so named arguments are the safer way to call
 * them. Request bodies are either typed request objects or plain string maps.
 */
package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.DevicesResponse
import com.jalvador.converged.model.cable.manageuser.EnrollEmailDeviceResponse
import com.jalvador.converged.model.cable.manageuser.EnrollSmsDeviceResponse
import com.jalvador.converged.model.cable.manageuser.EnrollVoiceDeviceResponse
import com.jalvador.converged.model.cable.manageuser.GetUserRequest
import com.jalvador.converged.model.cable.manageuser.SendMFANotificationsResponse
import com.jalvador.converged.model.cable.manageuser.UpdateDeviceResponse
import com.jalvador.converged.model.cable.manageuser.createapppassword.CreateAppPasswordResponse
import com.jalvador.converged.model.cable.manageuser.customerdetails.GetCustomerDetailsResponse
import com.jalvador.converged.model.cable.manageuser.getuser.GetUserResponse
import com.jalvador.converged.model.cable.manageuser.mailboxdetails.GetMailboxDetailsRequest
import com.jalvador.converged.model.cable.manageuser.mailboxdetails.GetMailboxDetailsResponse
import com.jalvador.converged.model.cable.manageuser.mfareminderdate.UpdateMFAReminderDateRequest
import com.jalvador.converged.model.cable.manageuser.sendmfanotifications.SendMfaNotificationsRequest
import com.jalvador.converged.model.cable.manageuser.updatedevice.UpdateDeviceRequest
import com.jalvador.converged.model.cable.manageuser.updateuser.UpdateUserResponse
import com.jalvador.converged.model.dcvs.CustomerValueStatementResponse
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.securityreminder.ChangeSecurityReminderRequest
import com.jalvador.converged.model.mobile.sim.ActivateSimCardResponse
import com.jalvador.converged.model.mobile.sim.GetSimCardInfoResponse
import com.jalvador.converged.model.mobile.sim.NewSimCardRequest

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

interface ConvergedApi {

    /**
     * Sends a typed GetUserRequest, with the URL as the first parameter, unlike most methods here.
     */
    suspend fun getUser(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body getUserRequest: GetUserRequest
    ): Resource<GetUserResponse>

    /**
     * This is the only GET here and it has no body, so any query values must already be inside the
     * URL passed in.
     */
    @GET
    suspend fun getCustomerValueStatement(@HeaderMap headers: Map<String, String>,
                                  @Url url: String): Resource<CustomerValueStatementResponse>

    /**
     * Only headers and the URL are taken, so those two alone decide which devices are returned.
     */
    suspend fun getDevices(@HeaderMap headers: Map<String, String>, @Url url: String):
            Resource<DevicesResponse>


    /**
     * A typed UpdateDeviceRequest goes in and an UpdateDeviceResponse comes back, with url before
     * the body.
     */
    suspend fun updateDevice(
        @HeaderMap headers: Map<String, String>,
        @Url url: String,
        @Body updateDeviceRequest: UpdateDeviceRequest): Resource<UpdateDeviceResponse>

    /**
     * The three enroll calls share one signature, a string-map body posted to a URL, and differ
     * only in their response type.
     */
    @POST
    suspend fun enrollVoiceDevice(@HeaderMap headers: Map<String, String>,
                          @Body body: Map<String, String>,
                          @Url url: String): Resource<EnrollVoiceDeviceResponse>

    @POST
    suspend fun enrollSmsDevice(@HeaderMap headers: Map<String, String>,
                                  @Body body: Map<String, String>,
                                  @Url url: String): Resource<EnrollSmsDeviceResponse>

    @POST
    suspend fun enrollEmailDevice(@HeaderMap headers: Map<String, String>,
                          @Body body: Map<String, String>,
                          @Url url: String): Resource<EnrollEmailDeviceResponse>


    /**
     * The three PUT update calls return Resource<Void>, so any data the Resource holds can only be
     * null and just the outcome is usable.
     */
    @PUT
    suspend fun updateAccountSettings(
        @HeaderMap headers: Map<String, String>,
        @Body body: Map<String, String>,
        @Url url: String
    ): Resource<Void>

    @PUT
    suspend fun updateContactDetails(
        @HeaderMap headers: Map<String, String>,
        @Body body: Map<String, String>,
        @Url url: String
    ): Resource<Void>

    @PUT
    suspend fun updateSecuritySettings(
        @HeaderMap headers: Map<String, String>,
        @Body body: Map<String, String>,
        @Url url: String
    ): Resource<Void>

    /**
     * Reads mailbox details through a POST with a typed request, with the URL first as in getUser.
     */
    @POST
    suspend fun getMailboxDetails(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body getMailboxDetailsRequest: GetMailboxDetailsRequest): Resource<GetMailboxDetailsResponse>

    /**
     * Also returns Resource<Void>, and here the body precedes the URL, the reverse of
     * sendMfaNotifications just below.
     */
    suspend fun updateMfaReminderDate(
        @HeaderMap headers: Map<String, String>,
        @Body updateMFAReminderDateRequest: UpdateMFAReminderDateRequest,
        @Url url: String
    ): Resource<Void>

    suspend fun sendMfaNotifications(@HeaderMap headers: Map<String, String>,
                                     @Url url: String,
                                     @Body sendMFANotifRequest:
                                     SendMfaNotificationsRequest
    ): Resource<SendMFANotificationsResponse>

    @POST
    suspend fun createAppPassword(
        @HeaderMap headers: Map<String, String>,
        @Url url: String,
        body: Map<String, String>): Resource<CreateAppPasswordResponse>

    /**
     * The SIM lookup and SIM activation take the same urlMap and NewSimCardRequest types and
     * differ only in their response.
     */
    @POST
    suspend fun getSimCardInfo(urlMap: Map<String, String>,
                               @HeaderMap headers: Map<String, String>,
                               @Body newSimCardRequest: NewSimCardRequest):
            Resource<GetSimCardInfoResponse>

    @POST
    suspend fun activateSimCard(urlMap: Map<String, String>,
                                @HeaderMap headers: Map<String, String>,
                                @Body newSimCardRequest: NewSimCardRequest):
            Resource<ActivateSimCardResponse>

    /**
     * The household id and contact email are passed as two plain strings rather than as a request
     * object.
     */
    @POST
    suspend fun updateUser(headers: Map<String, String>,
                           urlMap: Map<String, String>,
                           vmHouseholdID: String,
                           vmContactEmailAddress: String): Resource<UpdateUserResponse>

    /**
     * Takes both a urlMap and a separate url string.
     */
    suspend fun getCustomerDetails(
        headers: Map<String, String>,
        urlMap: Map<String, String>,
        url: String
    ): Resource<GetCustomerDetailsResponse>

    /**
     * The reply is reduced to the shared Basic model, just as the billing bill-medium update's is.
     */
    @POST
    suspend fun changeSecurityReminder(urlMap: Map<String, String>,
                                       @HeaderMap headers: Map<String, String>,
                                       @Body changeSecurityReminderRequest:
                                               ChangeSecurityReminderRequest): Resource<Basic>
}
