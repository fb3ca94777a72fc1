/*
 * Screen states for the mobile plan view: a scheduled upcoming plan, rule-based option visibility,
 * or plan changes enabled.
 */
package com.jalvador.converged.ui.plan

import com.jalvador.converged.ui.services.model.mobileservices.UserRules

sealed class MobilePlanUiState {
    data class UpcomingPlan(val offeringName: String, val offeringDate: String) : MobilePlanUiState()
    data class OptionsVisibility(val rules: UserRules) : MobilePlanUiState()
    object ChangePlanEnabled : MobilePlanUiState()
}
