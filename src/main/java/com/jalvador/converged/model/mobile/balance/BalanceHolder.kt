/*
 * Holds the primary user's balance and other members' balances keyed by msisdn, and works out
 * which one is selected, falling back to the primary user.
 */
package com.jalvador.converged.model.mobile.balance

import java.util.LinkedHashMap

data class BalanceHolder(
    val primaryUser: Balance
) {
    var otherMembers: MutableMap<String, Balance> = LinkedHashMap()
    var otherPlanMembers: MutableMap<String, Balance> = LinkedHashMap()
    var selectedMsisdn: String? = primaryUser.msisdn
    var subscriberId: String? = primaryUser.subscriberId

    val selectedBalance: Balance
        get() {
            val msisdn = selectedMsisdn ?: return primaryUser

            // Plan members are checked first, so an msisdn found in both maps resolves to the plan
            // member.
            val other = otherPlanMembers[msisdn] ?: otherMembers[msisdn]

            return other ?: primaryUser
        }

    /**
     * True only for eCare or FullAccess users, and only while some subscriber other than the
     * primary user is missing from otherPlanMembers.
     */
    fun shouldLoadFamilyPlanMembers(isEcare: Boolean): Boolean {
        if (isEcare || primaryUser.roleType == "FullAccess") {
            return primaryUser.subscribers.any { subscriber ->
                subscriber.msisdn != primaryUser.msisdn &&
                    !otherPlanMembers.containsKey(subscriber.msisdn)
            }
        }
        return false
    }
}
