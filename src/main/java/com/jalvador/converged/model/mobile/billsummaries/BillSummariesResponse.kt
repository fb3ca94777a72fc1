/*
 * Customer code with a nullable list of bills grouped per financial account.
 */
package com.jalvador.converged.model.mobile.billsummaries

data class BillSummariesResponse(
    val customerCode: String,
    val financialAccountBillList: List<FaBillSummary>?,
)
