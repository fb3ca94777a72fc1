/*
 * Gson-mapped mobile account record. "supressFlag" fills suppressFlag and "paymentChannel" fills
 * paymentChannels, the only nullable list, while billMedium uses its property name as its JSON
 * key.
 */
package com.jalvador.converged.model.mobile.bills

import com.google.gson.annotations.SerializedName

data class FinancialMobileAccount(
        @SerializedName("acctId") val acctId: String,
        @SerializedName("acctCode") val acctCode: String,
        @SerializedName("paymentType") val paymentType: String,
        @SerializedName("title") val title: String,
        @SerializedName("name") val name: Name,
        @SerializedName("acctPayMethod") val acctPayMethod: String,
        @SerializedName("paymentChannel") val paymentChannels: List<FinancialMobilePaymentChannel>?,
        @SerializedName("supressFlag") val suppressFlag: String,
        val billMedium: List<BillMedium>
)
