/*
 * Realm-storable record of one spending limit, with checks comparing truncated usage against its
 * own limit or a fixed 5000, and a field-by-field string form.
 */
package com.jalvador.converged.model.mobile.capping

import io.realm.RealmModel

open class Cap(
    var limitID: String = "",
    var limitStatus: String = "",
    var limitValue: Int = 0,
    var usedValue: Float = 0f,
    var startDate: String = "",
    var isLow: Boolean = false,
    var endDate: String = "",
    var daysToStart: Int = 0
) : RealmModel {

    // Resolved from limitStatus on each read; no backing field, so not persisted
    val limitStatusEnum get() = MACappingLimitStatus.from(limitStatus)

    /**
     * True only on exact equality after truncating usedValue: limit 100 with used 99.9 gives 100 -
     * 99 = 1, so false; usage above the limit also gives false.
     */
    fun limitReached() = (limitValue - usedValue.toInt()) == 0

    fun maxLimitReached() = (5000 - usedValue.toInt()) == 0

    override fun toString(): String {
        val msg = StringBuilder()
        msg.append("limitID: ").append(limitID)
            .append(", limitStatus: ").append(limitStatus)
            .append(", limitValue: ").append(limitValue)
            .append(", usedValue: ").append(usedValue)
            .append(", startDate: ").append(startDate)
            .append(", isLow: ").append(isLow)
            .append(", endDate: ").append(endDate)
            .append(", daysToStart: ").append(daysToStart)

        return msg.toString()
    }

}
