/*
 * Models the states the plan-change review can be in: loading, extra review info, current and new
 * tariff breakdowns with string totals, and confirmation or error results wrapped in DataEvent.
 */
package com.jalvador.converged.ui.plan.reviewplan

import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.mobile.balance.TariffDetail

sealed class ReviewPlanChangesUiState {
    object Loading : ReviewPlanChangesUiState()
    data class ReviewMoreInfo(val list: List<ReviewInfo>) : ReviewPlanChangesUiState()
    data class CurrentPlan(val breakdown: List<TariffDetail>, val total: String) : ReviewPlanChangesUiState()
    /**
     * Unlike CurrentPlan, this state also carries a one-time cost next to the total.
     */
    data class NewPlan(val breakdown: List<TariffDetail>, val oneTimeCost: String, val total: String) : ReviewPlanChangesUiState()
    data class Confirm(val event: DataEvent<Pair<String,String>>) : ReviewPlanChangesUiState()
    data class Error(val event: DataEvent<ErrorResponse>) : ReviewPlanChangesUiState()
}
