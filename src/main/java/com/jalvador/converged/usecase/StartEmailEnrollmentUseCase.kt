/*
 * Starts pairing an email address as a device. It builds a mostly fixed request body around the
 * recipient and fills the user, account and customer ids into the "enrollEmailDevice" endpoint
 * template. It then calls enrollEmailDevice, returning the response data on success or the API's
 * errorResponse otherwise.
 */
package com.jalvador.converged.usecase

import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.EnrollEmailDeviceResponse
import com.jalvador.converged.util.injectDevicesIds
import app.converged.api.ConvergedApi

public class StartEmailEnrollmentUseCase(
  private val manageUserRepo: ConvergedApi
) {
  public suspend fun startEmailEnrollment(
    headers: Map<String, String>,
    endpoints: Map<String, String>,
    recipient: String,
    customerId: String,
    accountId: String,
    userId: String
  ): Resource<EnrollEmailDeviceResponse> {
    val body = mutableMapOf<String, String>()
    body["recipient"] = recipient.replace(" ", "")
    body["automaticPairing"] = "false"
    body["locale"] = "en_gb"
    body["type"] = "pairing"
    body["deviceNickname"] = "My Email Address"
    val endPoint = endpoints[ENROLL_EMAIL_DEVICE]
      ?: return Resource.error(ErrorResponse(ErrorCode.GENERIC))
    // Id order here is user, account, customer, unlike the finalise calls, which start with
    // customer.
    val patchedPathEndpoint = endPoint.injectDevicesIds(
      userId, accountId, customerId
    )
    val response = manageUserRepo.enrollEmailDevice(headers, body, patchedPathEndpoint)
    return if (response.isSuccessful) {
      Resource.success(response.data)
    } else {
      Resource.error(response.errorResponse!!)
    }
  }

  public companion object {
    // Key of the endpoint map
    private const val ENROLL_EMAIL_DEVICE = "enrollEmailDevice"
  }
}
