/*
 * Describes one affected service by type code, status and optional technology type, and orders
 * instances so broadband sorts first, then TV, then phone; the companion holds the string codes
 * used for these fields.
 */
package com.jalvador.converged.model.cable.service

data class ServicesAffected(
    val serviceType: String?,
    val status: String?,
    val technologyType: String? = null
) : Comparable<ServicesAffected> {

    companion object {
        const val TV = "TV"
        const val PHONE = "PH"
        const val BROADBAND = "BB"
        const val DISRUPTED = "DISRUPTED_SERVICE"
        const val GOOD = "GOOD_SERVICE"
        const val TECHNOLOGY_TYPE_TIVO = "TiVo"
        const val TECHNOLOGY_TYPE_HORIZON = "Horizon"
        const val TECHNOLOGY_TYPE_ALL = "All"
    }

    override fun toString(): String {
        return "{serviceType: $serviceType, status: $status, technologyType: $technologyType}"
    }

    /**
     * Only serviceType decides order: sorting [PH, TV, BB] yields [BB, TV, PH]; equal types, and
     * any pairing not matched below, such as TV against a null or unlisted type, compare as 0.
     */
    override fun compareTo(other: ServicesAffected): Int {
        if (this.serviceType == other.serviceType) {
            return 0
        }
        if (this.serviceType == BROADBAND && other.serviceType != BROADBAND) {
            return -1
        }
        if (this.serviceType != BROADBAND && other.serviceType == BROADBAND) {
            return 1
        }
        if (this.serviceType == TV && other.serviceType == PHONE) {
            return -1
        }
        if (this.serviceType == PHONE && other.serviceType == TV) {
            return 1
        }
        return 0
    }
}
