/*
 * Holds configuration values, including integer and PaygPlanCopy arrays, and overrides the
 * data-class equals and hashCode so that two instances with equal array contents compare equal and
 * hash alike, rather than by array identity.
 */
package com.jalvador.converged.model.mobile.config

data class Config(
    val stateCode: String,
    val version: String,
    val familyPlanSavings: IntArray,
    val availableCappingValues: IntArray,
    val availableTopupValues: IntArray,
    val roamingToggleCooldown: Int,
    val paygPlan: Array<PaygPlanCopy>,
    val evdeDexHours: String
) {
    // Arrays are compared and hashed by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match is required, so an instance of a subclass never equals a Config.
        if (javaClass != other?.javaClass) return false

        other as Config

        if (stateCode != other.stateCode) return false
        if (version != other.version) return false
        // contentEquals compares elements one by one; plain != on arrays would compare only
        // references.
        if (!familyPlanSavings.contentEquals(other.familyPlanSavings)) return false
        if (!availableCappingValues.contentEquals(other.availableCappingValues)) return false
        if (!availableTopupValues.contentEquals(other.availableTopupValues)) return false
        if (roamingToggleCooldown != other.roamingToggleCooldown) return false
        if (!paygPlan.contentEquals(other.paygPlan)) return false
        if (evdeDexHours != other.evdeDexHours) return false

        return true
    }

    override fun hashCode(): Int {
        var result = stateCode.hashCode()
        // Mixes each field into the running hash with factor 31, using content hashes for arrays
        // to agree with equals.
        result = 31 * result + version.hashCode()
        result = 31 * result + familyPlanSavings.contentHashCode()
        result = 31 * result + availableCappingValues.contentHashCode()
        result = 31 * result + availableTopupValues.contentHashCode()
        result = 31 * result + roamingToggleCooldown
        result = 31 * result + paygPlan.contentHashCode()
        result = 31 * result + evdeDexHours.hashCode()
        return result
    }
}
