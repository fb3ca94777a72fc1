/*
 * Response holding the PrimaryOffering list alongside a required stateCode and optional fields
 * such as errorID and token.
 */
package com.jalvador.converged.model.mobile.offerings

data class PrimaryOfferingsResponse(
    var availableOfferings: List<PrimaryOffering>,
    var version: String?,
    var stateCode: String,
    var errorID: String?,
    var origin: String?,
    var msisdn: String?,
    var clientIP: String?,
    var token: String?
)
