/*
 * Gson maps the JSON "GetUserResponse" object inside the body onto getUserResponse.
 */
package com.jalvador.converged.model.cable.manageuser.getuser

import com.google.gson.annotations.SerializedName

data class Body(
    @SerializedName("GetUserResponse") val getUserResponse: GetUserResponseX
)
