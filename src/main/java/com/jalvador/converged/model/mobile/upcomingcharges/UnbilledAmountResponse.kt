/*
 * Wraps a RealmList of UnbilledAmount records with version, state, error and caller fields;
 * equality and hashing cover all eight properties.
 */
package com.jalvador.converged.model.mobile.upcomingcharges

import io.realm.RealmList

/**
 * All parameters have defaults, so a no-argument call works.
 */
open class UnbilledAmountResponse(
    val unbilledAmount: RealmList<UnbilledAmount>? = null,
    var version: String? = null,
    var stateCode : String = "",
    var errorID: String? = null,
    var origin : String? = null,
    var msisdn: String? = null,
    var clientIP: String? = null,
    var token: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares runtime classes, so an instance of a subclass of this open class never equals a
        // base instance.
        if (javaClass != other?.javaClass) return false

        other as UnbilledAmountResponse

        if (unbilledAmount != other.unbilledAmount) return false
        if (version != other.version) return false
        if (stateCode != other.stateCode) return false
        if (errorID != other.errorID) return false
        if (origin != other.origin) return false
        if (msisdn != other.msisdn) return false
        if (clientIP != other.clientIP) return false
        if (token != other.token) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields add 0 and overflow wraps; most fields are var, so mutating one changes the
        // hash of an instance already stored in a hash set.
        var result = unbilledAmount?.hashCode() ?: 0
        result = 31 * result + (version?.hashCode() ?: 0)
        result = 31 * result + stateCode.hashCode()
        result = 31 * result + (errorID?.hashCode() ?: 0)
        result = 31 * result + (origin?.hashCode() ?: 0)
        result = 31 * result + (msisdn?.hashCode() ?: 0)
        result = 31 * result + (clientIP?.hashCode() ?: 0)
        result = 31 * result + (token?.hashCode() ?: 0)
        return result
    }
}
