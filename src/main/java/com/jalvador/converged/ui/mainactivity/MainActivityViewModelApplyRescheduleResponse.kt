/*
 * Publishes the reschedule outcome on rescheduleOrderData: a cable RESCHEDULE_FAIL error if any
 * fault is reported, otherwise success.
 */
package com.jalvador.converged.ui.mainactivity

import analytics.events.AnalyticsTracker
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.orders.RescheduleWorkOrderResponseBody

suspend fun MainActivityViewModel.applyRescheduleResponse(response: Resource<RescheduleWorkOrderResponseBody>) {
    // The retry flag is cleared on every call, before either outcome is chosen.
    rescheduleOrderRetry = false
    val result = response.body()?.rescheduleWorkOrderResponse
    val faults = result?.success?.fault
    // Any reported fault means the reschedule failed
    if (!faults.isNullOrEmpty()) {
        AnalyticsTracker.logDynatraceAction("error:cable.orderReschedule.${response.errorResponse?.titleString}", null)
        rescheduleOrderData.value = Resource.error(ErrorResponse(ErrorCode.RESCHEDULE_FAIL), Resource.Type.CABLE)
    } else {
        // A missing body or fault list also lands here, so success may carry null.
        rescheduleOrderData.value = Resource.success(result)
    }
}
