package com.jalvador.converged.model.cable.bill

import com.google.gson.annotations.Expose

class BillHistory {
    @Expose
    var GetAccountBillSummaryResponse: GetAccountBillSummaryResponse? = null

    override fun toString(): String {
        return "BillHistory(GetAccountBillSummaryResponse=$GetAccountBillSummaryResponse)"
    }
}
