/*
 * Carries an offering's name, cost, allowance and id as display strings, can be written through
 * java.io.Serializable, and compares by value over all four.
 */
package com.jalvador.dev.virginmobile.data.uimodel

import java.io.Serializable

class OfferingUIModel(
    val name: String,
    val cost: String,
    val allowance: String,
    val offeringId: String
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OfferingUIModel) return false

        return name == other.name &&
                cost == other.cost &&
                allowance == other.allowance &&
                offeringId == other.offeringId
    }

    override fun hashCode(): Int {
        // Combines the four non-null string hashes in declaration order with multiplier 31, over
        // the same fields that equals compares.
        var result = name.hashCode()
        result = 31 * result + cost.hashCode()
        result = 31 * result + allowance.hashCode()
        result = 31 * result + offeringId.hashCode()
        return result
    }

    override fun toString(): String {
        return "OfferingUIModel(name=$name, cost=$cost, allowance=$allowance, offeringId=$offeringId)"
    }

}
