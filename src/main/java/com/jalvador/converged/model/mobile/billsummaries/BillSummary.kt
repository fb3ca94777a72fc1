/*
 * One bill with its number held as a Double, dates as plain strings, period, direct debit status,
 * total amount and PDF links.
 */
package com.jalvador.converged.model.mobile.billsummaries

data class BillSummary(
    val billNumber: Double,
    val billID: String,
    val billDate: String,
    val billingPeriod: BillingPeriod,
    val directDebitStatus: String,
    val paymentDueDate: String,
    val totalAmount: TotalAmount,
    val pdfBillUrl: String,
    val pdfVATInvoiceUrl: String,
)
