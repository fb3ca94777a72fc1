/*
 * Wraps a single Long millisecond count, compared by value as a data class.
 */
package com.jalvador.converged.model.mobile.billsummaries

data class From(
    val milliseconds: Long
)
