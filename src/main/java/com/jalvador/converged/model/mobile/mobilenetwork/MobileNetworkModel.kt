/*
 * Mutable mobile network state holder; stateCode is the only non-null field, and both boolean
 * flags default to false.
 */
package com.jalvador.converged.model.mobile.mobilenetwork

class MobileNetworkModel(
    var version: String? = null,
    var stateCode: String = "",
    var errorID: String? = null,
    var origin: String? = null,
    var msisdn: String? = null,
    var clientIP: String? = null,
    var token: String? =null,
    var eap: Boolean?=false,
    var wifiCalling: Boolean? = false
)
