/*
 * Bill medium payload that Gson writes under capitalized JSON keys, with billContentType
 * defaulting to "1". hashCode combines the same two fields that equals compares, so equal
 * instances always hash alike in maps and sets.
 */
package com.jalvador.converged.ui.services.profile.billingpreferences.model

import com.google.gson.annotations.SerializedName

data class BillMediumRequestData(
    @SerializedName("BillMediumCode") var billMediumCode: String? = null,
    @SerializedName("BillContentType") var billContentType: String = "1",
    @SerializedName("BillMediumInfo") var billMediumInfo: String? = null
) {

    // Equality and hash ignore billContentType.
    override fun equals(other: Any?): Boolean {
        return other is BillMediumRequestData &&
            other.billMediumCode == billMediumCode &&
            other.billMediumInfo == billMediumInfo
    }

    override fun hashCode(): Int {
        var result = billMediumCode?.hashCode() ?: 0
        // Uses the 31-multiplier combination, and null fields count as 0; for example, both fields
        // null gives 31*0+0 = 0.
        result = 31 * result + (billMediumInfo?.hashCode() ?: 0)
        return result
    }
}
