/*
 * Gson-mapped account info reply holding a token, origin, msisdn, client IP and the list of
 * accounts, with each JSON key matching its field name.
 */
package com.jalvador.converged.model.mobile.bills

import com.google.gson.annotations.SerializedName

data class GetAccountInfoResponse(
    @SerializedName("token")
    val token: String,
    @SerializedName("origin")
    val origin: String,
    @SerializedName("msisdn")
    val msisdn: String,
    @SerializedName("clientIP")
    val clientIP: String,
    @SerializedName("account")
    val account: List<FinancialMobileAccount>
)
