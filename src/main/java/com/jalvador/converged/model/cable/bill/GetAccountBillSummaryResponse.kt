package com.jalvador.converged.model.cable.bill

import com.google.gson.annotations.Expose

/**
 * Object representing the response from cable getAccountBillSummary service
 */
class GetAccountBillSummaryResponse {

    /**
     * The default keeps success non-null when the key is absent.
     */
    @Expose
    var success: GetAccountBillSummarySuccess = GetAccountBillSummarySuccess()

    override fun toString(): String {
        return "GetAccountBillSummaryResponse(success=$success)"
    }
}
