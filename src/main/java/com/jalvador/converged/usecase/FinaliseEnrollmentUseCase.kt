/*
 * Finishes enrolment of an email, SMS or voice device by sending the one-time passcode to an
 * endpoint chosen for that channel. Each of the three methods follows the same path. It builds a
 * body holding only the OTP and looks up the channel's endpoint template in the caller's map by a
 * companion-object key. It then fills in the customer, user, account and device ids with
 * injectFinalizeIds and calls one ConvergedApi method. The response's success flag decides whether
 * its data or its errorResponse is wrapped in the returned Resource; the class keeps no state
 * beyond the injected API.
 */
package com.jalvador.converged.usecase

import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.util.injectFinalizeIds
import app.converged.api.ConvergedApi

public class FinaliseEnrollmentUseCase(
  private val manageUserRepo: ConvergedApi
) {
  public suspend fun finaliseEmailEnrollment(
    headers: Map<String, String>,
    endpoints: Map<String, String>,
    deviceId: String,
    otp: String,
    accountId: String,
    userId: String,
    customerId: String
  ): Resource<Void> {
    val body = mutableMapOf<String, String>()
    body["otp"] = otp
    // A missing key ends the call here with a GENERIC error, so no request is sent.
    val endPoint = endpoints[ENROLL_EMAIL_DEVICE_FINALISE]
      ?: return Resource.error(ErrorResponse(ErrorCode.GENERIC))
    // Ids go in the order customer, user, account, device; swapping arguments would put ids into
    // the wrong places in the path.
    val patchedPathEndpoint = endPoint.injectFinalizeIds(
      customerId,
      userId,
      accountId, deviceId
    )
    val response = manageUserRepo.updateAccountSettings(headers, body, patchedPathEndpoint)
    return if (response.isSuccessful) {
      Resource.success(response.data)
    } else {
      Resource.error(response.errorResponse!!)
    }
  }

  public suspend fun finaliseSmsEnrollment(
    headers: Map<String, String>,
    endpoints: Map<String, String>,
    deviceId: String,
    otp: String,
    accountId: String,
    userId: String,
    customerId: String
  ): Resource<Void> {
    val body = mutableMapOf<String, String>()
    body["otp"] = otp
    val endPoint = endpoints[ENROLL_SMS_DEVICE_FINALISE]
      ?: return Resource.error(ErrorResponse(ErrorCode.GENERIC))
    val patchedPathEndpoint = endPoint.injectFinalizeIds(
      customerId,
      userId,
      accountId, deviceId
    )
    // SMS finalisation goes through updateSecuritySettings, while email uses
    // updateAccountSettings, though both send the same OTP-only body.
    val response = manageUserRepo.updateSecuritySettings(headers, body, patchedPathEndpoint)
    return if (response.isSuccessful) {
      Resource.success(response.data)
    } else {
      Resource.error(response.errorResponse!!)
    }
  }

  public suspend fun finaliseVoiceEnrollment(
    headers: Map<String, String>,
    endpoints: Map<String, String>,
    deviceId: String,
    otp: String,
    accountId: String,
    userId: String,
    customerId: String
  ): Resource<Void> {
    val body = mutableMapOf<String, String>()
    body["otp"] = otp
    val endPoint = endpoints[ENROLL_VOICE_DEVICE_FINALISE]
      ?: return Resource.error(ErrorResponse(ErrorCode.GENERIC))
    val patchedPathEndpoint = endPoint.injectFinalizeIds(
      customerId,
      userId,
      accountId, deviceId
    )
    // Voice finalisation goes through a third API method, updateContactDetails.
    val response = manageUserRepo.updateContactDetails(headers, body, patchedPathEndpoint)
    return if (response.isSuccessful) {
      Resource.success(response.data)
    } else {
      Resource.error(response.errorResponse!!)
    }
  }

  /**
   * These keys must match the names used in the endpoints map the caller passes, or every finalise
   * call returns the GENERIC error.
   */
  public companion object {
    // Keys of the endpoint map
    private const val ENROLL_EMAIL_DEVICE_FINALISE = "enrollEmailDeviceFinalise"
    private const val ENROLL_SMS_DEVICE_FINALISE = "enrollSMSDeviceFinalise"
    private const val ENROLL_VOICE_DEVICE_FINALISE = "enrollVoiceDeviceFinalise"
  }
}
