/*
 * Holds a mobile user's authentication fields, most of them overriding properties of VMData.
 * Equality and hashing both cover all eight constructor properties. toMap reduces the object to a
 * msisdn/token map for request bodies. The companion keys supply the field names as strings.
 */
package com.jalvador.converged.model.login

import com.jalvador.converged.model.mobile.common.VMData

/**
 * Authentication data of a mobile user.
 */
open class MobileAuthData(
    override var stateCode: String = "",
    override var msisdn: String? = null,
    override var clientIP: String? = null,
    var provider: String = "",
    override var token: String? = null,
    override var version: String? = null,
    override var errorID: String? = null,
    override var origin: String? = null
) : VMData {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is open, so comparing exact runtime classes makes a subclass instance unequal
        // to a plain MobileAuthData even when every field matches.
        if (javaClass != other?.javaClass) return false

        other as MobileAuthData

        if (stateCode != other.stateCode) return false
        if (msisdn != other.msisdn) return false
        if (clientIP != other.clientIP) return false
        if (provider != other.provider) return false
        if (token != other.token) return false
        if (version != other.version) return false
        if (errorID != other.errorID) return false
        if (origin != other.origin) return false

        return true
    }

    /**
     * Uses the same eight fields as equals, with 0 for a null, so equal objects always get equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = stateCode.hashCode()
        result = 31 * result + (msisdn?.hashCode() ?: 0)
        result = 31 * result + (clientIP?.hashCode() ?: 0)
        result = 31 * result + provider.hashCode()
        result = 31 * result + (token?.hashCode() ?: 0)
        result = 31 * result + (version?.hashCode() ?: 0)
        result = 31 * result + (errorID?.hashCode() ?: 0)
        result = 31 * result + (origin?.hashCode() ?: 0)
        return result
    }

    /**
     * Only msisdn and token are included; a null one is left out, as the request bodies built
     * from this map leave it out.
     */
    fun toMap(): Map<String, String> {
        // With msisdn "x" and a null token, the result is {msisdn=x}.
        return mapOf(
            MSISDN to msisdn,
            TOKEN to token
        ).mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
    }

    companion object {
        @JvmField
        val STATECODE = "stateCode"

        @JvmField
        val MSISDN = "msisdn"

        @JvmField
        val CLIENTIP = "clientIP"

        /**
         * The name comes from a property reference and is "provider", so it follows any rename of
         * the property.
         */
        @JvmField
        val PROVIDER = com.jalvador.converged.model.login.MobileAuthData::provider.name

        @JvmField
        val TOKEN = "token"
    }
}
