/*
 * Wraps the payment due date as one Long count of milliseconds.
 */
package com.jalvador.converged.model.mobile.billsummaries

data class PaymentDueDate(
    val milliseconds: Long
)
