/*
 * Request body sending one chosen offeringId with its msisdn and an optional clientIP.
 */
package com.jalvador.converged.model.mobile.offerings

data class SelectedPrimaryOfferingRequestBody(
    val msisdn: String,
    val offeringId: String,
    val clientIP: String? = null
)
