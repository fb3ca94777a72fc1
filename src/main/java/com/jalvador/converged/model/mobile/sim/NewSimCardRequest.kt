/*
 * SIM card request for one subscriber number; stateCode defaults to "OK", so only msisdn must be
 * supplied.
 */
package com.jalvador.converged.model.mobile.sim

data class NewSimCardRequest(
    val stateCode: String = "OK",
    val msisdn: String
)
