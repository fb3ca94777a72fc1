/*
 * Realm-storable, serializable token response holding a customer ID, an MSISDN list and a subject;
 * Gson maps JSON keys through the companion constants.
 */
package com.jalvador.converged.model.mobile.oauth

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmModel
import java.io.Serializable

open class MobileTokenResponse(
    @SerializedName(CUSTOMER_ID)
    var customerID: String? = null,

    @SerializedName(MSISDN)
    var msisdn: RealmList<String>? = null,

    var sub: String? = null
) : RealmModel, Serializable {

    /**
     * These key names are shared with the deserializer and toString.
     */
    companion object {
        const val SUB = "sub"
        const val CUSTOMER_ID = "CustomerID"
        const val MSISDN = "MSISDN"
    }

    /**
     * Gives a JSON-like string with values left unquoted.
     */
    override fun toString(): String {
        return "{$SUB: $sub, $CUSTOMER_ID: $customerID, $MSISDN: $msisdn}"
    }
}
