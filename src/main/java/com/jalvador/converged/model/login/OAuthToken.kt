/*
 * Stores an OAuth token set as a Realm model that can also be serialized. Equality, hashing and
 * toString cover only the four constructor fields.
 */
package com.jalvador.converged.model.login

import io.realm.RealmModel
import java.io.Serializable

/**
 * Generic model of OAuth tokens.
 */
open class OAuthToken(
        var access_token: String? = null,
        var refresh_token: String? = null,
        var id_token: String? = null,
        var expires_in: Int? = null
) : RealmModel, Serializable {
    /**
     * Kept out of equals, hashCode and toString, so two tokens that differ only here compare
     * equal; MOBILE_AUTH holds its name as a string key.
     */
    var mobileAuth = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OAuthToken

        if (access_token != other.access_token) return false
        if (refresh_token != other.refresh_token) return false
        if (id_token != other.id_token) return false
        if (expires_in != other.expires_in) return false

        return true
    }

    override fun hashCode(): Int {
        var result = access_token?.hashCode() ?: 0
        result = 31 * result + (refresh_token?.hashCode() ?: 0)
        result = 31 * result + (id_token?.hashCode() ?: 0)
        // A non-null expiry adds its own Int value, so 3600 adds 3600.
        result = 31 * result + (expires_in ?: 0)
        return result
    }

    /**
     * A null field prints as "null", as in "{access_token: a, refresh_token: null, id_token: null,
     * expires_in: 3600}".
     */
    override fun toString(): String {
        return "{" +
                "access_token: " + access_token + ", " +
                "refresh_token: " + refresh_token + ", " +
                "id_token: " + id_token + ", " +
                "expires_in: " + expires_in + "}"
    }

    companion object {
        const val MOBILE_AUTH = "mobileAuth"
    }
}
