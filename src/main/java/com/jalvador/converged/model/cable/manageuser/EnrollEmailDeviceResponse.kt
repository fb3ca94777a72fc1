/*
 * Gson fills this holder from a JSON reply, mapping the JSON key "id" onto pairingSessionId.
 */
package com.jalvador.converged.model.cable.manageuser

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so absent keys stay empty strings.
 */
data class EnrollEmailDeviceResponse(
    @SerializedName("phoneNumber")
    var phoneNumber: String = "",
    @SerializedName("message")
    var message: String = "",
    @SerializedName("id")
    var pairingSessionId: String = "",
    @SerializedName("deviceId")
    var deviceId: String = ""
)
