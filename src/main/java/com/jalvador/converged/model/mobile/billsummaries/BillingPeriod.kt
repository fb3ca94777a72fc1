/*
 * Billing period bounds, with both the from and to dates held as strings.
 */
package com.jalvador.converged.model.mobile.billsummaries

data class BillingPeriod(
    val fromDate: String,
    val toDate: String
)
