/*
 * Holds network and SIM carrier names. On construction, each combined MCC/MNC string is split into
 * its three-character country code and the remaining network code.
 */
package com.jalvador.converged.model.mobile.misc

data class CarrierInfo(
    private val networkMccMnc: String?,
    val networkCarrierName: String?,
    private val simMccMnc: String?,
    val simCarrierName: String?
) {
    var networkMcc: String? = null
    var networkMnc: String? = null
    var simMcc: String? = null
    var simMnc: String? = null

    init {
        // A null string, or one of three characters or fewer, leaves both parts null. For example,
        // "310260" gives MCC "310" and MNC "260".
        if (networkMccMnc != null && networkMccMnc.length > MCC_LENGTH) {
            networkMcc = networkMccMnc.substring(0, MCC_LENGTH)
            networkMnc = networkMccMnc.substring(MCC_LENGTH)
        }
        if (simMccMnc != null && simMccMnc.length > MCC_LENGTH) {
            simMcc = simMccMnc.substring(0, MCC_LENGTH)
            simMnc = simMccMnc.substring(MCC_LENGTH)
        }

    }

    companion object {
        const val MCC_LENGTH: Int = 3
    }
}
