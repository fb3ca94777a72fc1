/*
 * Get-user request body, where each SerializedName annotation sets the serialized key
 * (RequestHeader, vmAccountID, UserID) apart from the prefixed Kotlin property name.
 */
package com.jalvador.converged.model.cable.manageuser

import com.google.gson.annotations.SerializedName

data class GetUserRequest(
        @SerializedName("RequestHeader") val e1RequestHeader: RequestHeader,
        @SerializedName("vmAccountID") val e2vmAccountID: String,
        @SerializedName("UserID") val e3UserID: UserID
)
