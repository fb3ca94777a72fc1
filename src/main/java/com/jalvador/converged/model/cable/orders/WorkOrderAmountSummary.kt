/*
 * Gson model of an order's money amounts. Each amount is kept as a nullable string, with no
 * numeric parsing.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

import java.io.Serializable

class WorkOrderAmountSummary : Serializable {
    @Expose
    var monthlyAmount: String? = null

    @Expose
    var totalMonthlyServiceAmount: String? = null

    @Expose
    var depositAmount: String? = null

    @Expose
    var installAmount: String? = null

    @Expose
    var proratedAmount: String? = null

    @Expose
    var cashOnDeliveryAmount: String? = null
}
