/*
 * Adapts ManageUserApi to the ConvergedApi contract for account, device, MFA, mailbox and SIM
 * operations. Most methods forward their arguments unchanged. Five of them resolve a concrete
 * endpoint from a map key, call the API, and rebuild the Resource so callers get either the data
 * alone or a non-null ErrorResponse. These five handle a missing key in two ways: two return a
 * generic error and three fail with an exception. No state is held beyond the injected API.
 */
package com.jalvador.converged.repository

import api.ManageUserApi
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.GetUserRequest
import com.jalvador.converged.model.cable.manageuser.customerdetails.GetCustomerDetailsResponse
import com.jalvador.converged.model.cable.manageuser.mailboxdetails.GetMailboxDetailsRequest
import com.jalvador.converged.model.cable.manageuser.mfareminderdate.UpdateMFAReminderDateRequest
import com.jalvador.converged.model.cable.manageuser.sendmfanotifications.SendMfaNotificationsRequest
import com.jalvador.converged.model.cable.manageuser.updatedevice.UpdateDeviceRequest
import com.jalvador.converged.model.cable.manageuser.updateuser.UpdateUserResponse
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.securityreminder.ChangeSecurityReminderRequest
import com.jalvador.converged.model.mobile.sim.ActivateSimCardResponse
import com.jalvador.converged.model.mobile.sim.GetSimCardInfoResponse
import com.jalvador.converged.model.mobile.sim.NewSimCardRequest
import com.jalvador.converged.util.appendSiteRef
import com.jalvador.converged.util.populateUpdateUserRequest
import app.converged.api.ConvergedApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * [ConvergedApi] backed by [ManageUserApi]. Most calls are passed straight through; the SIM card,
 * user, customer-details and security-reminder calls look up their endpoint in one of the given
 * maps and turn a failed result into an error with a generic [ErrorResponse] when none was returned.
 */
class ManageUserRepo(private val manageUserApi: ManageUserApi) : ConvergedApi {

    /**
     * Pass-through methods return whatever ManageUserApi returns, with no error mapping or
     * dispatcher switch.
     */
    override suspend fun enrollEmailDevice(
        urls: Map<String, String>,
        headers: Map<String, String>,
        jsonBody: String
    ) = manageUserApi.enrollEmailDevice(urls, headers, jsonBody)

    override suspend fun enrollSmsDevice(
        urls: Map<String, String>,
        headers: Map<String, String>,
        jsonBody: String
    ) = manageUserApi.enrollSmsDevice(urls, headers, jsonBody)

    override suspend fun updateMfaReminderDate(
        headers: Map<String, String>,
        updateMfaReminderDateRequest: UpdateMFAReminderDateRequest,
        traceId: String
    ) = manageUserApi.updateMfaReminderDate(headers, updateMfaReminderDateRequest, traceId)

    override suspend fun getCustomerValueStatement(
        configProvider: Map<String, String>,
        dcvsParams: String
    ) = manageUserApi.getCustomerValueStatement(configProvider, dcvsParams)

    override suspend fun getDevices(headers: Map<String, String>, cpCode: String) =
        manageUserApi.getDevices(headers, cpCode)

    override suspend fun updateDevice(
        headers: Map<String, String>,
        cpCode: String,
        updateDeviceRequest: UpdateDeviceRequest
    ) = manageUserApi.updateDevice(headers, cpCode, updateDeviceRequest)

    /**
     * The three settings-style calls forward to ManageUserApi methods with different names:
     * account settings go to updateSettings, contact details to updateContactInfo, and security
     * settings to updateAccount.
     */
    override suspend fun updateAccountSettings(
        urls: Map<String, String>,
        headers: Map<String, String>,
        jsonBody: String
    ) = manageUserApi.updateSettings(urls, headers, jsonBody)

    override suspend fun sendMfaNotifications(
        headers: Map<String, String>,
        cpCode: String,
        sendMfaNotificationsRequest: SendMfaNotificationsRequest
    ) = manageUserApi.sendMfaNotifications(headers, cpCode, sendMfaNotificationsRequest)

    override suspend fun updateContactDetails(
        urls: Map<String, String>,
        headers: Map<String, String>,
        jsonBody: String
    ) = manageUserApi.updateContactInfo(urls, headers, jsonBody)

    override suspend fun updateSecuritySettings(
        urls: Map<String, String>,
        headers: Map<String, String>,
        jsonBody: String
    ) = manageUserApi.updateAccount(urls, headers, jsonBody)

    override suspend fun getUser(
        uniqueIdentifier: String,
        headers: Map<String, String>,
        getUserRequest: GetUserRequest
    ) = manageUserApi.getUser(uniqueIdentifier, headers, getUserRequest)

    override suspend fun enrollVoiceDevice(
        urls: Map<String, String>,
        headers: Map<String, String>,
        jsonBody: String
    ) = manageUserApi.enrollVoiceDevice(urls, headers, jsonBody)

    override suspend fun getMailboxDetails(
        traceId: String,
        headers: Map<String, String>,
        getMailboxDetailsRequest: GetMailboxDetailsRequest
    ) = manageUserApi.getMailboxDetails(traceId, headers, getMailboxDetailsRequest)

    override suspend fun createAppPassword(
        headers: Map<String, String>,
        traceId: String,
        cpCode: Map<String, String>
    ) = manageUserApi.createAppPassword(headers, traceId, cpCode)

    override suspend fun getSimCardInfo(
        urls: Map<String, String>,
        headers: Map<String, String>,
        body: NewSimCardRequest
    ): Resource<GetSimCardInfoResponse> {
        // A missing "GetSimCardInfo" key throws NullPointerException here instead of producing an
        // error Resource.
        val url = urls["GetSimCardInfo"]!!
        val resource: Resource<GetSimCardInfoResponse> = manageUserApi.getSimCardInfo(url, headers, body)
        // On success only the data is carried over. On failure the server's error is kept; if
        // there is none, a GENERIC error is built whose errorId is the resource's error code
        // string, which may itself be null.
        return if (resource.isSuccessful) Resource.success(resource.data)
        else Resource.error(
            resource.errorResponse ?: ErrorResponse(
                errorCode = ErrorCode.GENERIC,
                errorId = resource.errorCode()?.str
            )
        )
    }

    override suspend fun updateUser(
        headers: Map<String, String>,
        urls: Map<String, String>,
        updateAccessCode: String,
        siteId: String
    ): Resource<UpdateUserResponse> {
        // Unlike the SIM calls, a missing "updateUser" entry ends the call early with a GENERIC
        // error, and no network request is made.
        val url = urls["updateUser"]
            ?: return Resource.error(
                errorResponse = ErrorResponse(errorCode = ErrorCode.GENERIC)
            )
        // The request body is built from the access code and site id by populateUpdateUserRequest
        // rather than passed in by the caller.
        val body = populateUpdateUserRequest(updateAccessCode, siteId)
        val resource: Resource<UpdateUserResponse> = manageUserApi.updateUser(url, headers, body)
        // The fallback error here carries no errorId, so a failure without a server error body
        // yields a bare GENERIC code.
        return if (resource.isSuccessful) Resource.success(resource.data)
        else Resource.error(
            errorResponse = resource.errorResponse ?: ErrorResponse(errorCode = ErrorCode.GENERIC)
        )
    }

    override suspend fun activateSimCard(
        urls: Map<String, String>,
        headers: Map<String, String>,
        body: NewSimCardRequest
    ): Resource<ActivateSimCardResponse> {
        // As with GetSimCardInfo, a missing "ActivateSimCard" key throws rather than returning an
        // error.
        val url = urls["ActivateSimCard"]!!
        val resource: Resource<ActivateSimCardResponse> = manageUserApi.activateSimCard(url, headers, body)
        return if (resource.isSuccessful) Resource.success(resource.data)
        else Resource.error(
            resource.errorResponse ?: ErrorResponse(
                errorCode = ErrorCode.GENERIC,
                errorId = resource.errorCode()?.str
            )
        )
    }

    override suspend fun getCustomerDetails(
        urls: Map<String, String>,
        headers: Map<String, String>,
        siteRef: String
    ): Resource<GetCustomerDetailsResponse> {
        // The customer-details path is read from the headers map, not urls, and a missing entry
        // returns a GENERIC error before any call.
        val extensionUrl = headers["customerDetails"]
            ?: return Resource.error(
                errorResponse = ErrorResponse(errorCode = ErrorCode.GENERIC)
            )
        // The site reference is appended to that path to form the request target, while the urls
        // map is handed to the API as-is.
        val fullUrl = extensionUrl.appendSiteRef(siteRef)
        val resource: Resource<GetCustomerDetailsResponse> =
            manageUserApi.getCustomerDetails(urls, fullUrl)
        // A failure without a server body falls back to a GENERIC error lacking an errorId.
        return if (resource.isSuccessful) Resource.success(resource.data)
        else Resource.error(
            errorResponse = resource.errorResponse ?: ErrorResponse(errorCode = ErrorCode.GENERIC)
        )
    }

    override suspend fun changeSecurityReminder(
        urls: Map<String, String>,
        headers: Map<String, String>,
        remindLater: ChangeSecurityReminderRequest
    ): Resource<Basic> {
        // The lookup happens outside the IO context, but the !! check runs inside it, so a missing
        // "SetSecurityReminder" key throws from within withContext and propagates to the caller.
        val url = urls["SetSecurityReminder"]
        // The API call and result mapping run on Dispatchers.IO, and the mapped Resource is the
        // value of the withContext block returned to the caller.
        return withContext(Dispatchers.IO) {
            val resource: Resource<Basic> = manageUserApi.changeSecurityReminder(url!!, headers, remindLater)
            if (resource.isSuccessful) Resource.success(resource.data)
            else Resource.error(
                resource.errorResponse ?: ErrorResponse(
                    errorCode = ErrorCode.GENERIC,
                    errorId = resource.errorCode()?.str
                )
            )
        }
    }
}
