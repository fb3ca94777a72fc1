/*
 * Holds the app password string read from the "appPassword" JSON key, defaulting to empty.
 */
package com.jalvador.converged.model.cable.manageuser.createapppassword

import com.google.gson.annotations.SerializedName

data class CreateAppPasswordDataResponse(
    @SerializedName("appPassword")
    var appPassword : String = ""
)
