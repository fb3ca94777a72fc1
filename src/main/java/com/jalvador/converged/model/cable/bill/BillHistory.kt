/*
 * Top-level Gson target whose single property maps the JSON key GetAccountBillSummaryResponse and
 * stays null when that key is absent.
 */
package com.jalvador.converged.model.cable.bill

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BillHistory {
    @Expose
    @SerializedName("GetAccountBillSummaryResponse")
    var getAccountBillSummaryResponse: GetAccountBillSummaryResponse? = null

    /**
     * Prints only the wrapped response.
     */
    override fun toString(): String {
        return "BillHistory(GetAccountBillSummaryResponse=$getAccountBillSummaryResponse)"
    }
}
