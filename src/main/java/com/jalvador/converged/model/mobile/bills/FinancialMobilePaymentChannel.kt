/*
 * Holds one payment channel parsed by Gson, with each field read from the JSON key of the same
 * name; only the bank code may be null.
 */
package com.jalvador.converged.model.mobile.bills

import com.google.gson.annotations.SerializedName

data class FinancialMobilePaymentChannel(
    @SerializedName("acctType")
    val acctType: String,
    @SerializedName("acctNum")
    val acctNum: String,
    @SerializedName("acctName")
    val acctName: String,
    @SerializedName("bankCode")
    val bankCode: String?,
    @SerializedName("bankBranchCode")
    val bankBranchCode: String,
    @SerializedName("expiryDate")
    val expiryDate: String
)
