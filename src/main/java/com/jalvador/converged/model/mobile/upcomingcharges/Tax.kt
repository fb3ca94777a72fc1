/*
 * Holds one tax line: code, integer amount and currency, all required.
 */
package com.jalvador.converged.model.mobile.upcomingcharges

data class Tax(
    val currency: String,
    val currencySpecified: Boolean,
    val taxAmt: Int,
    val taxCode: String
)
