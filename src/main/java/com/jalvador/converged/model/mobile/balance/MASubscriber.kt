/*
 * Holds one Realm-persisted subscriber record with nullable identity, role and token fields, and
 * orders subscribers by msisdn.
 */
package com.jalvador.converged.model.mobile.balance

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class MASubscriber(
    msisdn: String? = null,
    roleType: String? = null,
    token: String? = null,
    username: String? = null
) : RealmModel, Comparable<MASubscriber> {

    /**
     * Known role type values; roleType itself is a free string and is not checked against these.
     */
    companion object {
        const val ROLETYPE_FULL = "FullAccess"
        const val ROLETYPE_RESTRICTED = "Restricted"
        const val ROLETYPE_GENERIC = "Generic"
    }

    var msisdn: String? = msisdn

    var roleType: String? = roleType

    var token: String? = token

    var username: String? = username

    /**
     * Compares msisdn strings lexically, so "0770" sorts before "0771"; if either msisdn is null
     * the two count as equal and 0 is returned.
     */
    override fun compareTo(other: MASubscriber): Int {
        if (msisdn != null && other.msisdn != null) {
            return msisdn!!.compareTo(other.msisdn!!)
        }
        return 0
    }
}
