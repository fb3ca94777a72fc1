package com.jalvador.converged.model.mobile.customerbalance

/**
 * model for the outstanding amt payload
 */
data class OutstandingAmt (val billCycleBeginTime: String, val billCycleEndTime: String, val billCycleId: String, val dueDate: String, val outStandingDetail: List<OutStandingDetail>)
