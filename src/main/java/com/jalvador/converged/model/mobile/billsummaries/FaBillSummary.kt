/*
 * Groups the bill summaries of one financial account under its account number.
 */
package com.jalvador.converged.model.mobile.billsummaries

data class FaBillSummary(
    val financialAccountNumber: String,
    val billSummaryList: List<BillSummary>
)
