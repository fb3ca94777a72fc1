/*
 * A money total, kept as a Double amount paired with a currency string.
 */
package com.jalvador.converged.model.mobile.billsummaries

data class TotalAmount(
    val amount: Double,
    val currency: String
)
