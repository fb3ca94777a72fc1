package com.jalvador.converged.model.mobile.customerbalance

/**
 * model for an outstanding amount detail
 */
data class OutStandingDetail(val currencyId: String, val outstandingAmt: Int)
