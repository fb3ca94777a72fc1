/*
 * Outermost model, whose "Body" key holds the Body wrapper around the user response.
 */
package com.jalvador.converged.model.cable.manageuser.getuser

import com.google.gson.annotations.SerializedName

data class GetUserResponse(
    @SerializedName("Body") val body: Body
)
