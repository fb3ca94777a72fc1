/*
 * Holds one service line of a work order as a mutable record that Gson can map and Java
 * serialization can write. It carries identifying codes, contract and staff identifiers, a nested
 * campaign and package, quantity and point counts, and rate values kept as strings.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose
import java.io.Serializable

class WorkOrderService(@Expose var serviceCode: String? = null,
                       @Expose var serviceCodeShortDescription: String? = null,
                       @Expose var contractNumber: String? = null,
                       @Expose var userId: String? = null,
                       @Expose var employeeNumber: String? = null,
                       @Expose var campaign: Campaign? = null,
                       @Expose var mPackage: WorkOrderPackage? = null,
                       @Expose var fromQuantity: Int = 0,
                       @Expose var toQuantity: Int = 0,
                       @Expose var workOrderPoints: Int = 0,
                       @Expose var proratedAmount: String? = null,
                       @Expose var newRate: String? = null,
                       @Expose var oldRate:String? = null) : Serializable {

    /**
     * A plain class gets no generated toString, so this lists every property, and nested objects
     * print through their own toString.
     */
    override fun toString(): String {
        return "WorkOrderService(serviceCode=$serviceCode, " +
                "serviceCodeShortDescription=$serviceCodeShortDescription, " +
                "contractNumber=$contractNumber, userId=$userId, " +
                "employeeNumber=$employeeNumber, campaign=$campaign, " +
                "mPackage=$mPackage, fromQuantity=$fromQuantity, " +
                "toQuantity=$toQuantity, workOrderPoints=$workOrderPoints, " +
                "proratedAmount=$proratedAmount, newRate=$newRate, " +
                "oldRate=$oldRate)"
    }
}
