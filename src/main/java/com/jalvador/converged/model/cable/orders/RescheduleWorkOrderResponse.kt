/*
 * Reschedule response in which success and failure are both nullable and each can carry faults.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class RescheduleWorkOrderResponse {
    @Expose var success: RescheduleWorkOrderSuccess? = null
    @Expose var failure: RescheduleWorkOrderFailure? = null
}
