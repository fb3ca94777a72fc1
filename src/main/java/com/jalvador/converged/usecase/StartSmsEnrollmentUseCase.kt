/*
 * Starts pairing a phone number as an SMS device. It builds a body from the number and a
 * caller-supplied message plus fixed fields, then fills the user, account and customer ids into
 * the "enrollSMSDevice" endpoint template. It sends this through enrollSmsDevice and returns the
 * data on success or the errorResponse on failure.
 */
package com.jalvador.converged.usecase

import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.EnrollSmsDeviceResponse
import com.jalvador.converged.util.injectDevicesIds
import app.converged.api.ConvergedApi

public class StartSmsEnrollmentUseCase(
  private val manageUserRepo: ConvergedApi
) {
  public suspend fun startSmsEnrollment(
    headers: Map<String, String>,
    endpoints: Map<String, String>,
    phoneNumber: String,
    customerId: String,
    accountId: String,
    userId: String,
    message: String
  ): Resource<EnrollSmsDeviceResponse> {
    val body = mutableMapOf<String, String>()
    // Spaces are removed, so "12 34 56" is sent as "123456"; the message is passed through
    // unchanged.
    body["phoneNumber"] = phoneNumber.replace(" ", "")
    body["automaticPairing"] = "false"
    body["message"] = message
    body["sender"] = "ExampleTelecom"
    body["deviceNickname"] = "My Text Device"
    // A missing endpoint key returns a GENERIC error before any request is made.
    val endPoint = endpoints[ENROLL_SMS_DEVICE]
      ?: return Resource.error(ErrorResponse(ErrorCode.GENERIC))
    val patchedPathEndpoint = endPoint.injectDevicesIds(
      userId, accountId, customerId
    )
    val response = manageUserRepo.enrollSmsDevice(headers, body, patchedPathEndpoint)
    return if (response.isSuccessful) {
      Resource.success(response.data)
    } else {
      Resource.error(response.errorResponse!!)
    }
  }

  public companion object {
    // Key of the endpoint map
    private const val ENROLL_SMS_DEVICE = "enrollSMSDevice"
  }
}
