/*
 * Carries four capping-result values, an amount and a date as strings plus two flags, with value
 * equality and a readable toString; it is Serializable but not Parcelable.
 */
package com.jalvador.dev.virginmobile.data.uimodel

import java.io.Serializable

class CappingSuccessUIModel(val amount: String,
                            val date: String,
                            val wasOff: Boolean,
                            val wasPreviouslyMaxed: Boolean): Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CappingSuccessUIModel) return false

        if (amount != other.amount || date != other.date || wasOff != other.wasOff ||
                wasPreviouslyMaxed != other.wasPreviouslyMaxed) return false

        return true
    }

    /**
     * Uses the same four properties as equals; e.g. an amount hash of 2 and a date hash of 3 give
     * 31*2+3 = 65 before the flags are added.
     */
    override fun hashCode(): Int {
        var result = amount.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + (if (wasOff) 1 else 0)
        result = 31 * result + (if (wasPreviouslyMaxed) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "CappingSuccessUIModel(amount=$amount, date=$date, wasOff=$wasOff, wasPreviouslyMaxed=$wasPreviouslyMaxed)"
    }

}
