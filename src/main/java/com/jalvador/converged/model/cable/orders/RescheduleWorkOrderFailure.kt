/*
 * Failure payload for a reschedule, holding a nullable list of faults.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class RescheduleWorkOrderFailure {
    @Expose var fault: List<RescheduleWorkOrderFault>? = null
}
