/*
 * Wraps the body so that Gson nests it under the single key SendMFANotificationsRequest.
 */
package com.jalvador.converged.model.cable.manageuser.sendmfanotifications

import com.google.gson.annotations.SerializedName

data class SendMfaNotificationsRequest(
    @SerializedName("SendMFANotificationsRequest")
    val sendMFANotificationsRequestBody: SendMFANotificationsRequestBody,
)
