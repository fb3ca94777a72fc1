/*
 * Sends an MFA notification request through ConvergedApi and wraps the outcome in a Resource. The
 * endpoint is read from the caller's map under "sendMFANotification", and a GENERIC error returns
 * before any request is built if it is absent. isSubUser selects which helper builds the request
 * body; the response's success flag then picks data or errorResponse.
 */
package com.jalvador.converged.usecase

import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.SendMFANotificationsResponse
import com.jalvador.converged.model.cable.manageuser.sendmfanotifications.SendMfaNotificationsRequest
import com.jalvador.converged.util.populateSendNotificationsRequest
import com.jalvador.converged.util.populateSendNotificationsRequestForSubUser
import app.converged.api.ConvergedApi

public class SendMfaNotificationsUseCase(
  private val manageUserRepo: ConvergedApi
) {
  public suspend fun sendMfaNotifications(
    headers: Map<String, String>,
    endpoints: Map<String, String>,
    userId: String,
    accountId: String,
    isEnabled: Boolean,
    isSubUser: Boolean,
    deviceId: String?
  ): Resource<SendMFANotificationsResponse> {
    val endPoint = endpoints["sendMFANotification"]
      ?: return Resource.error(ErrorResponse(ErrorCode.GENERIC))
    // For sub-users isEnabled is dropped, since only the regular-user builder takes it. A null
    // deviceId is passed unchanged to either builder.
    val request: SendMfaNotificationsRequest = if (isSubUser) {
      populateSendNotificationsRequestForSubUser(userId, accountId, deviceId)
    } else {
      populateSendNotificationsRequest(userId, accountId, isEnabled, deviceId)
    }
    val response = manageUserRepo.sendMfaNotifications(headers, endPoint, request)
    return if (response.isSuccessful) {
      Resource.success(response.data)
    } else {
      Resource.error(response.errorResponse!!)
    }
  }
}
