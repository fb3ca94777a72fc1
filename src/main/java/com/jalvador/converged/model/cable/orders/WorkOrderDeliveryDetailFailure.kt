/*
 * Gson model of a failed delivery lookup, holding a list of faults.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class WorkOrderDeliveryDetailFailure {
    @Expose
    var fault: List<WorkOrderDeliveryDetailsFault>? = null
}
