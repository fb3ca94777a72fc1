/*
 * Mutable holder for roaming profile fields, all with defaults, so an empty instance can be built
 * and filled later; stateCode is non-null while roamingType defaults to an empty string but may
 * still be set to null.
 */
package com.jalvador.converged.model.mobile.roaming

class RoamingProfileModel(
    var version: String? = null,
    var stateCode: String = "",
    var errorID: String? = null,
    var origin: String? = null,
    var msisdn: String? = null,
    var clientIP: String? = null,
    var token: String? = null,
    var roamingFlag: String? = null,
    var roamingType: String? = ""
)
