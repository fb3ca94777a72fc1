/*
 * Passes a reschedule response unchanged to the shared ErrorLiveData, without inspecting its
 * status or body.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.orders.RescheduleWorkOrderResponseBody
import com.jalvador.converged.ui.ErrorLiveData

suspend fun MainActivityViewModel.reportRescheduleError(response: Resource<RescheduleWorkOrderResponseBody>) {
    ErrorLiveData.setError(response)
}
