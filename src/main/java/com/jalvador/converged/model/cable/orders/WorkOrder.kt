/*
 * Gson model of one work order, holding its codes, dates, appointment and delivery flags. The
 * Boolean fields keep false when they are absent from the JSON.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

import java.io.Serializable
import java.util.ArrayList

class WorkOrder : Serializable {
        @Expose
        var orderNumber: String? = null
        @Expose
        var orderTypeCode: String? = null
        @Expose
        var orderStatusCode: String? = null
        @Expose
        var checkInStatusCode: String? = null
        @Expose
        var officeOnlyFlag: Boolean = false
        @Expose
        var orderSubType: ArrayList<String>? = null
        @Expose
        var orderDate: String? = null
        @Expose
        var scheduleDate: String? = null
        @Expose
        var appointment: WorkOrderListAppointment? = null
        @Expose
        var isYodel: Boolean = false
        @Expose
        var isCollect:Boolean = false
        @Expose
        var organisationName: String? = null
        @Expose
        var orderReference: String? = null
        @Expose
        var commentLine: String? = null
        var details: WorkOrderDetailSuccess? = null
        @Expose
        var trackingNumber: String? = null

        /**
         * Prints details first and then most of the fields, but leaves out trackingNumber.
         */
        override fun toString(): String {
                return "WorkOrder(details=$details, orderNumber=$orderNumber, orderTypeCode=$orderTypeCode, " +
                        "orderStatusCode=$orderStatusCode, checkInStatusCode=$checkInStatusCode, " +
                        "officeOnlyFlag=$officeOnlyFlag, orderSubType=$orderSubType, orderDate=$orderDate, " +
                        "scheduleDate=$scheduleDate, appointment=$appointment, isYodel=$isYodel, " +
                        "isCollect=$isCollect, organisationName=$organisationName, " +
                        "orderReference=$orderReference, commentLine=$commentLine)"
        }
}
