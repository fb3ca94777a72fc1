/*
 * Phone number, date range and paging window for a recent-charges query.
 */
package com.jalvador.converged.model.mobile.charges

data class GetRecentChargesRequest(
    val msisdn: String,
    val dateFrom: String,
    val dateTo: String,
    val pagingCount: Int,
    val pagingBegin: Int
)
