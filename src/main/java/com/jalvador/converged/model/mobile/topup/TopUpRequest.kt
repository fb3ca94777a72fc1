/*
 * Mutable top-up request payload; every field has a default, so it can be built empty and filled
 * later.
 */
package com.jalvador.converged.model.mobile.topup

data class TopUpRequest(
    var origin: String? = null,
    var msisdn: String? = null,
    var token: String? = null,
    var clientIP: String? = null,
    var provider: String = "VM",
    var otoken: String? = null,
    var amountInPence: Int? = 0,
    var cvv: String? = "",
    var cardToken: String? = ""
)
