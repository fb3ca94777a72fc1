/*
 * Request body for updating a user, carrying the request header, household ID and update
 * attributes.
 */
package com.jalvador.converged.model.cable.manageuser.updateuser

import com.google.gson.annotations.SerializedName
import com.jalvador.converged.model.cable.manageuser.RequestHeader

data class UpdateUserRequest(

    @SerializedName("RequestHeader")
    val e1RequestHeader: RequestHeader,

    @SerializedName("vmHouseholdID")
    val e2VmHouseholdID: String,

    @SerializedName("UserUpdateAttributes")
    val e3UserUpdateAttributes: UserUpdateAttributes

)
