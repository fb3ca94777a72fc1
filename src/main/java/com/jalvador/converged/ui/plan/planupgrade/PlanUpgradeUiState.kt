/*
 * Lists the states the plan-upgrade screen can render. The fragment switches on them, and the
 * sealed base means its when must handle each one.
 */
package com.jalvador.converged.ui.plan.planupgrade

import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.mobile.offerings.PrimaryOffering

sealed class PlanUpgradeUiState {
    object Loading : PlanUpgradeUiState()
    /**
     * The error is wrapped in a DataEvent so the fragment can consume it.
     */
    data class Error(val event: DataEvent<ErrorCode>) : PlanUpgradeUiState()
    data class ListOfferings(val list: List<PrimaryOffering>) : PlanUpgradeUiState()
    data class CurrentPlanAllowance(val dataAllowance : String, val otherAllowances : String) : PlanUpgradeUiState()
}
