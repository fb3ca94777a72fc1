/*
 * Pairs an msisdn with a description as one immutable value.
 */
package com.jalvador.converged.model.stub

data class StubUser(val description: String, val msisdn: String)
