/*
 * Wraps one bill date as a single Long count of milliseconds.
 */
package com.jalvador.converged.model.mobile.billsummaries

data class BillDate(
    val milliseconds: Long
)
