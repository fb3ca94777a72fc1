/*
 * Actual charge amount, which may be null and can be reassigned.
 */
package com.jalvador.converged.model.mobile.charges

import com.google.gson.annotations.SerializedName

data class TotalChargeInfo(
    @SerializedName("actualChargeAmt")
    var actualChargeAmt: Double?
)
