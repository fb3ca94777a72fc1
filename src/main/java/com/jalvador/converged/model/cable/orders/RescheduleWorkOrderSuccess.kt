/*
 * Success payload that still carries a nullable fault list, the same shape as the failure.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class RescheduleWorkOrderSuccess {
    @Expose var fault: List<RescheduleWorkOrderFault>? = null
}
