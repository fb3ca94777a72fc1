/*
 * Groups the client IP, msisdn and custId for an account info request.
 */
package com.jalvador.converged.model.mobile.bills

data class GetAccountInfoRequest(
    val clientIP: String,
    val msisdn: String,
    val custId: String
)
