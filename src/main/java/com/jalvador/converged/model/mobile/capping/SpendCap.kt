/*
 * Response model holding the VMData fields plus a Realm list of Cap records, with a debug string
 * that embeds each Cap's own toString.
 */
package com.jalvador.converged.model.mobile.capping

import com.jalvador.converged.model.mobile.common.VMData

import io.realm.RealmList

open class SpendCap(
    override var version: String? = null,
    override var stateCode: String = "",
    override var errorID: String? = null,
    override var origin: String? = null,
    override var msisdn: String? = null,
    override var clientIP: String? = null,
    override var token: String? = null,
    var spendCap: RealmList<Cap> = RealmList()
) : VMData {

    /**
     * Wraps each Cap in braces and puts a comma after every entry, so the output ends with a comma
     * and an empty list yields an empty string.
     */
    private fun printList(list: RealmList<Cap>): String {
        with (StringBuilder()) {
            list.forEach {
                append("{").append(it.toString()).append("},")
            }

            return toString()
        }
    }

    override fun toString(): String {
        with (StringBuilder()) {
            append("SpendCap:  ")
                .append("{")
                .append("version: ").append(version)
                .append(", stateCode: $stateCode")
                .append("}, errorID: $errorID")
                .append(", origin: $origin")
                .append(", msisdn: $msisdn")
                .append(", clientIp: $clientIP")
                .append(", token: $token")
                .append(",spendCap: ").append(printList(spendCap)).toString()

                // Inside with, toString belongs to the StringBuilder rather than SpendCap, so this
                // returns the built text instead of recursing.
                return toString()
        }
    }
}
