/*
 * Carries dashboard, bill, service status and work order results together, and reads account
 * fields from them through null-safe chains, so a missing layer yields null or an empty string
 * rather than an exception.
 */
package com.jalvador.converged.model.cable.home

import com.jalvador.converged.model.cable.bill.BillResponse
import com.jalvador.converged.model.cable.orders.WorkOrderListSuccess
import com.jalvador.converged.model.cable.service.ServiceStatusResponse
import com.jalvador.converged.model.cable.user.Dashboard

/**
 * Holds the wrapper response object which will be use to carry response from Dashboard and Bill
 * API calls in one go.
 */
data class DashboardAndBill(
    var dashboard : Dashboard? = null,
    var billResponse : BillResponse? = null,
    var serviceStatusResponse : ServiceStatusResponse? = null,
    var orderListSuccess : WorkOrderListSuccess? = null
) {
    fun getAccountNumber() : String? {
        return dashboard?.dashboardResponse?.success?.accountIdentification?.accountNumber
    }

    /**
     * Reads the first usage summary of the first statement; a missing or empty list gives an empty
     * string, never null.
     */
    fun getPhoneNumber() : String {
        val  summaries = billResponse?.customerStatementList?.firstOrNull()?.productUsageSummary
        return summaries?.let {
            if(it.isNotEmpty()) it[0].resourceIdentifier else ""
        } ?: run {
            ""
        }
    }

    fun getSiteReference() : Long? {
        return dashboard?.dashboardResponse?.success?.accountIdentification?.siteReference
    }
}
