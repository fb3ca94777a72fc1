/*
 * Carries the fields of an offerings query; every field is nullable except provider, which
 * defaults to "VM" when not set.
 */
package com.jalvador.converged.model.mobile.offerings

data class OfferingsRequest(
    var origin: String? = null,
    var msisdn: String? = null,
    var token: String? = null,
    var clientIP: String? = null,
    var provider: String = "VM",
    var otoken: String? = null,
    var tariffType: String? = null,
    var offeringType: String? = null,
    var offeringId: String? = null
)
