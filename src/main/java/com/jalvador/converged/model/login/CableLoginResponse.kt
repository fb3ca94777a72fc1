package com.jalvador.converged.model.login

import com.google.gson.annotations.SerializedName

/**
 * Response of the cable login.
 */
data class CableLoginResponse(
    @SerializedName("vmUserId") val userId: String? = null,
    @SerializedName("vmUserType") val userType: String? = null,
    @SerializedName("vmAccountId") val accountId: String? = null,
    @SerializedName("vmHouseholdID") val householdId: String? = null,
    @SerializedName("vmIsAdminOf") val isAdminOf: String? = null,
    @SerializedName("pingid.sdk.status.reason") val reason: String? = null
)
