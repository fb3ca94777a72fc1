/*
 * Maps a role type and eCare flag to UserRules, and flags family plan constants.
 */
package com.jalvador.converged.ui.services.model.mobileservices

object UserRulesUtils {

    /**
     * Branches are checked in order. Any other role, null included, yields SimFPRestricted, so
     * ("Restricted", false) and (null, true) both land there.
     */
    fun findUserRules(roleType: String?, isEcare: Boolean): UserRules =
        when {
            isEcare && (roleType == "FullAccess" || roleType == "Restricted") -> UserRules.ECareFP
            isEcare && roleType == "Generic" -> UserRules.ECareNonFP
            !isEcare && roleType == "FullAccess" -> UserRules.SimFPUnrestricted
            !isEcare && roleType == "Generic" -> UserRules.SimNonFP
            else -> UserRules.SimFPRestricted
        }

    /**
     * A null value or either NonFP constant gives false.
     */
    fun isFamilyPlanUser(userRules: UserRules?): Boolean {
        return setOf(UserRules.ECareFP, UserRules.SimFPUnrestricted, UserRules.SimFPRestricted).contains(userRules)
    }
}
