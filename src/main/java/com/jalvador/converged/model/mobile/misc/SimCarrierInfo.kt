/*
 * Pairs a SIM's MCC and MNC codes with its carrier name.
 */
package com.jalvador.converged.model.mobile.misc

data class SimCarrierInfo(val mcc: String, val mnc: String, val carrierName: String)
