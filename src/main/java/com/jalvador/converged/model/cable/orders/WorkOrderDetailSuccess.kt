/*
 * Pairs the header and detail sections of one work order, both nullable, and is Serializable so
 * the pair can travel together.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose
import java.io.Serializable

class WorkOrderDetailSuccess : Serializable {

    override fun toString(): String {
        return "WorkOrderDetailSuccess(workOrderHeader=$workOrderHeader, workOrderDetail=$workOrderDetail)"
    }

    @Expose
    var workOrderHeader: WorkOrderHeader? = null

    @Expose
    var workOrderDetail: WorkOrderDetail? = null
}
