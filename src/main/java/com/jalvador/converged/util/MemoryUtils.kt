/*
 * Checks whether the device's SIM belongs to an approved carrier by comparing the app's current
 * CarrierInfo with NetworkUtil.mmcMncCarrierPairs. When the SIM and network MCC agree, MCC and MNC
 * are enough; otherwise the SIM carrier name must match too. It also adds a String membership
 * helper.
 */
package com.jalvador.converged.util

import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.mobile.misc.CarrierInfo
import logging.Logger

fun isVmSimInDevice(): Boolean{
    // If no carrier info is available yet, the SIM is treated as not approved.
    JalvaDorApp.instance.carrierInfo?.let { info ->
        if (info.simMcc == info.networkMcc){
            Logger.log("SIM Check -> sim and network matches")
            return pairMatchesMccMnc(info)
        }
        else{
            Logger.log("SIM Check -> sim and network DON'T match")
            return pairMatches(info)
        }
    }
    return false
}
/**
 * This stricter check runs when the SIM and network MCCs differ. A pair must match the SIM MCC,
 * MNC and carrier name exactly, with case-sensitive comparison.
 */
private fun pairMatches(carrierInfo: CarrierInfo): Boolean{
    Logger.log("SIM Check -> pairMatches -> %s", carrierInfo.toString())
    for (pair in NetworkUtil.mmcMncCarrierPairs) {
        if (carrierInfo.simMcc == pair.simMcc && carrierInfo.simMnc == pair.simMnc && carrierInfo.simCarrierName == pair.simCarrierName) {
            return true
        }
    }
    Logger.log("SIM Check -> pairMatches -> is NOT an approved carrier")
    return false
}

private fun pairMatchesMccMnc(carrierInfo: CarrierInfo): Boolean{
    Logger.log("SIM Check -> pairMatchesMccMnc -> %s", carrierInfo.toString())
    for (pair in NetworkUtil.mmcMncCarrierPairs) {
        Logger.log("SIM Check -> is approved carrier -> %s", pair.toString())
        if (carrierInfo.simMnc == pair.simMnc && carrierInfo.simMcc == pair.simMcc) {
            return true
        }
    }
    Logger.log("SIM Check -> pairMatchesMccMnc -> is NOT an approved carrier")
    return false
}

/**
 * Uses exact, case-sensitive equality, so an empty array gives false.
 */
fun String.existsIn(strings: Array<String>) = strings.any { it == this }
