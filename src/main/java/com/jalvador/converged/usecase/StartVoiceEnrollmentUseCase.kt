/*
 * Starts voice-device enrollment by building a fixed request body around the caller's phone number
 * and message, then resolving the endpoint path from pathsMap and calling
 * ConvergedApi.enrollVoiceDevice. The API outcome is wrapped in a Resource. Success carries the
 * response data and failure carries the API's error response. A missing path yields a generic
 * error without any network call.
 */
package com.jalvador.converged.usecase

import app.converged.api.ConvergedApi
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.EnrollVoiceDeviceResponse
import com.jalvador.converged.util.injectDevicesIds

class StartVoiceEnrollmentUseCase(
    private val manageUserRepo: ConvergedApi
) {

    companion object {
        const val PARAM_PHONE_NUMBER = "phoneNumber"
        const val PARAM_AUTOMATIC_PAIRING = "automaticPairing"
        const val PARAM_MESSAGE = "message"
        const val PARAM_VOICE = "voice"
        const val DEVICE_NICKNAME_MY_MOBILE_PHONE = "My Mobile Phone"
        const val VENDOR_TYPE_TWILIO = "Twilio"
        const val TWILIO_VOICE_TYPE_ALICE = "Alice"
        const val PARAM_DEVICE_NICKNAME = "deviceNickname"
        const val PARAM_VENDOR = "vendor"
    }

    suspend fun startVoiceEnrollment(
        headers: Map<String, String>,
        pathsMap: Map<String, String>,
        phoneNumber: String,
        userId: String,
        accountId: String,
        deviceId: String,
        message: String,
    ): Resource<EnrollVoiceDeviceResponse> {
        val params = mutableMapOf<String, String>()
        // Only spaces are stripped and other characters are kept, so "+1 555 123 4567" becomes
        // "+15551234567".
        params[PARAM_PHONE_NUMBER] = phoneNumber.replace(" ", "")
        params[PARAM_AUTOMATIC_PAIRING] = "false"
        params[PARAM_MESSAGE] = message
        params[PARAM_VENDOR] = VENDOR_TYPE_TWILIO
        params[PARAM_VOICE] = TWILIO_VOICE_TYPE_ALICE
        params[PARAM_DEVICE_NICKNAME] = DEVICE_NICKNAME_MY_MOBILE_PHONE

        // If pathsMap has no "enrollVoiceDevice" entry, the elvis branch returns ErrorCode.GENERIC
        // and the API is never called.
        return pathsMap["enrollVoiceDevice"]?.let { path ->
            val fullUrl = path.injectDevicesIds(deviceId, accountId, userId)
            val apiResult = manageUserRepo.enrollVoiceDevice(
                headers = headers,
                body = params,
                url = fullUrl
            )

            // isSuccessful decides which field of the API result is read: data on success,
            // errorResponse otherwise.
            if (apiResult.isSuccessful) {
                Resource.success(apiResult.data)
            } else {
                Resource.error(apiResult.errorResponse!!)
            }
        } ?: Resource.error(ErrorResponse(ErrorCode.GENERIC))
    }
}
