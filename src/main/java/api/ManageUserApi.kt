/*
 * Declares the account management calls: device listing and MFA enrollment, user, contact and
 * account updates, mailbox and app passwords, SIM activation and customer details. Every call
 * takes headers and a caller-built @Url, which Retrofit uses as the request address. GET calls
 * send no body, while the PUT, PATCH and POST calls send either a typed request or a string map.
 * Parameter order varies between methods, and the URL is sometimes first, so positional callers
 * must follow each signature.
 */
package api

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
import com.jalvador.converged.model.cable.manageuser.updateuser.UpdateUserRequest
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
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

interface ManageUserApi {
    /**
     * This is sent as a GET with no body, so any selection must be encoded in the URL the caller
     * builds.
     */
    @GET
    suspend fun getCustomerValueStatement(@HeaderMap headers: Map<String, String>, @Url url: String): Resource<CustomerValueStatementResponse>

    @GET
    suspend fun getDevices(@HeaderMap headers: Map<String, String>, @Url url: String): Resource<DevicesResponse>

    /**
     * This PUT and the two below it return Resource<Void>, so callers get no response model to
     * read, only the Resource wrapper.
     */
    @PUT
    suspend fun updateSettings(@HeaderMap headers: Map<String, String>, @Body body: Map<String, String>, @Url url: String): Resource<Void>

    /**
     * The body is typed here, while the three enroll calls below send plain string maps whose keys
     * the caller must supply.
     */
    @POST
    suspend fun sendMfaNotifications(@HeaderMap headers: Map<String, String>, @Url url: String, @Body sendMFANotifRequest: SendMfaNotificationsRequest): Resource<SendMFANotificationsResponse>

    @PUT
    suspend fun updateContactInfo(@HeaderMap headers: Map<String, String>, @Body body: Map<String, String>, @Url url: String): Resource<Void>

    @PUT
    suspend fun updateAccount(@HeaderMap headers: Map<String, String>, @Body body: Map<String, String>, @Url url: String): Resource<Void>

    /**
     * Although it reads a user, this is a POST, because the lookup criteria travel in the
     * GetUserRequest body.
     */
    @POST
    suspend fun getUser(@Url url: String, @HeaderMap headers: Map<String, String>, @Body getUserRequest: GetUserRequest): Resource<GetUserResponse>

    @POST
    suspend fun enrollVoiceDevice(@HeaderMap headers: Map<String, String>, @Body body: Map<String, String>, @Url url: String): Resource<EnrollVoiceDeviceResponse>

    /**
     * This is the only PATCH call in this interface, and it sends an UpdateDeviceRequest body to
     * the given URL.
     */
    @PATCH
    suspend fun updateDevice(@HeaderMap headers: Map<String, String>, @Url url: String, @Body updateDeviceRequest: UpdateDeviceRequest): Resource<UpdateDeviceResponse>

    @POST
    suspend fun enrollEmailDevice(@HeaderMap headers: Map<String, String>, @Body body: Map<String, String>, @Url url: String): Resource<EnrollEmailDeviceResponse>

    @POST
    suspend fun enrollSmsDevice(@HeaderMap headers: Map<String, String>, @Body body: Map<String, String>, @Url url: String): Resource<EnrollSmsDeviceResponse>

    @POST
    suspend fun getMailboxDetails(@Url url: String, @HeaderMap headers: Map<String, String>, @Body getMailboxDetailsRequest: GetMailboxDetailsRequest): Resource<GetMailboxDetailsResponse>

    /**
     * The body map is the last parameter here, after the URL, unlike in updateSettings and the
     * enroll calls.
     */
    @POST
    suspend fun createAppPassword(@HeaderMap headers: Map<String, String>, @Url url: String, @Body body: Map<String, String>): Resource<CreateAppPasswordResponse>

    /**
     * This returns Resource<Void> like the PUT calls, although it is sent as a POST with a typed
     * body.
     */
    @POST
    suspend fun updateMfaReminderDate(@HeaderMap headers: Map<String, String>, @Body updateMFAReminderDateRequest: UpdateMFAReminderDateRequest, @Url url: String): Resource<Void>

    @POST
    suspend fun changeSecurityReminder(@Url url: String, @HeaderMap headers: Map<String, String>, @Body setSecurityReminderRequest: ChangeSecurityReminderRequest): Resource<Basic>

    /**
     * This call shares NewSimCardRequest with getSimCardInfo below, so a change to that class
     * affects both the activation request and the lookup request.
     */
    @POST
    suspend fun activateSimCard(@Url url: String, @HeaderMap headers: Map<String, String>, @Body newSimCardRequest: NewSimCardRequest): Resource<ActivateSimCardResponse>

    @POST
    suspend fun updateUser(@Url url: String, @HeaderMap headers: Map<String, String>, @Body updateUserRequest: UpdateUserRequest): Resource<UpdateUserResponse>

    /**
     * This is a GET with no body, so the customer is identified only through the URL and headers.
     */
    @GET
    suspend fun getCustomerDetails(@HeaderMap headers: Map<String, String>, @Url url: String): Resource<GetCustomerDetailsResponse>

    @POST
    suspend fun getSimCardInfo(@Url url: String, @HeaderMap headers: Map<String, String>, @Body getSimCardRequest: NewSimCardRequest): Resource<GetSimCardInfoResponse>
}
