/*
 * Hands the reschedule response, as received, to the shared ErrorLiveData; no status or body check
 * happens here.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.orders.RescheduleWorkOrderResponseBody
import com.jalvador.converged.ui.ErrorLiveData

suspend fun MainActivityViewModel.reportResponseError(response: Resource<RescheduleWorkOrderResponseBody>) {
    ErrorLiveData.setError(response)
}
