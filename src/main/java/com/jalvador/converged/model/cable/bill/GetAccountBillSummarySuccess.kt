/*
 * Success payload of the bill summary response, carrying the statement history items, empty by
 * default.
 */
package com.jalvador.converged.model.cable.bill

import com.google.gson.annotations.Expose

class GetAccountBillSummarySuccess {

    @Expose
    var statement: List<BillHistoryItem> = emptyList()

    override fun toString(): String {
        return "GetAccountBillSummarySuccess(statement=$statement)"
    }
}
