/*
 * Gson reads the JSON keys "id" and "otp" into string fields that default to empty.
 */
package com.jalvador.converged.model.cable.manageuser

import com.google.gson.annotations.SerializedName

data class FinaliseVoiceEnrollmentResponse(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("otp")
    var otp: String = ""
)
