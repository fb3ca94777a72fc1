/*
 * Request body holding msisdn, an optional clientIP and a provider that defaults to "VM".
 */
package com.jalvador.converged.model.mobile.offerings

data class PrimaryOfferingRequestBody(
    val provider: String = "VM",
    val msisdn: String,
    val clientIP: String? = null
)
