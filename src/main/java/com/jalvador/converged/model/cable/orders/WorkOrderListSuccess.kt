/*
 * Holds the work orders read from the "WorkOrder" JSON array.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WorkOrderListSuccess {
    override fun toString(): String {
        // Prints the list's own toString, or the text null when no list was set.
        return workOrder?.toString() ?: "null"
    }

    @Expose
    @SerializedName("WorkOrder")
    var workOrder: MutableList<WorkOrder>? = null
}
