/*
 * Holds the detail section of one work order as Gson fills it from JSON, and is Serializable so it
 * can be passed as a whole through Java serialization. Nested parts such as the fault details,
 * package and appointment sit in nullable properties, while counts and flags are primitives that
 * default to zero or false. toString joins every property into one line for logging.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WorkOrderDetail : Serializable {

    /**
     * Nested values print through their own toString; WorkOrderFaultDetails and WorkOrderPackage
     * define none, so they show as class name and hash code.
     */
    override fun toString(): String =
        "WorkOrderDetail(orderDate=$orderDate, salesDetails=$salesDetails, serviceCategory=$serviceCategory, " +
                "amountSummary=$amountSummary, faultDetails=$faultDetails, stopBilling=$stopBilling, " +
                "originalScheduleDate=$originalScheduleDate, scheduleDate=$scheduleDate, " +
                "numberOfReSchedules=$numberOfReSchedules, officeOnlyFlag=$officeOnlyFlag, " +
                "officeOnlyFlagDescription=$officeOnlyFlagDescription, appointment=$appointment, " +
                "assignedInstaller=$assignedInstaller, workOrderPoints=$workOrderPoints, " +
                "installPoints=$installPoints, contractNumber=$contractNumber, workOrderStagecode=$workOrderStagecode, " +
                "assignedPriority=$assignedPriority, workOrderJobNumber=$workOrderJobNumber, campaign=$campaign, " +
                "mPackage=$mPackage, lastUpdatedBy=$lastUpdatedBy, lastUpdatedTimeStamp=$lastUpdatedTimeStamp, " +
                "orderComment=$orderComment, dispatchSpecialComments=$dispatchSpecialComments, OrderRescheduleDetails=" +
                "$orderRescheduleDetails)"

    @Expose
    var orderDate: String? = null

    @Expose
    var salesDetails: SalesDetails? = null

    @Expose
    var serviceCategory: MutableList<WorkOrderServiceCategory>? = null

    @Expose
    var amountSummary: WorkOrderAmountSummary? = null

    @Expose
    var faultDetails: WorkOrderFaultDetails? = null

    /**
     * Primitive fields keep false or 0 when their JSON key is missing, so an absent value looks
     * the same as an explicit false or zero.
     */
    @Expose
    var stopBilling: Boolean = false

    @Expose
    var originalScheduleDate: String? = null

    @Expose
    var scheduleDate: String? = null

    @Expose
    var numberOfReSchedules: Int = 0

    @Expose
    var officeOnlyFlag: Boolean = false

    @Expose
    var officeOnlyFlagDescription: String? = null

    @Expose
    var appointment: WorkOrderAppointment? = null

    @Expose
    var assignedInstaller: Int = 0

    @Expose
    var workOrderPoints: Int = 0

    @Expose
    var installPoints: Int = 0

    @Expose
    var contractNumber: String? = null

    @Expose
    var workOrderStagecode: String? = null

    @Expose
    var assignedPriority: Int = 0

    @Expose
    var workOrderJobNumber: Int = 0

    @Expose
    var campaign: Campaign? = null

    /**
     * "package" is a Kotlin keyword, so the property uses another name and this annotation binds
     * it to the JSON key "package"; without it Gson would look for "mPackage".
     */
    @Expose
    @SerializedName("package")
    var mPackage: WorkOrderPackage? = null

    @Expose
    var lastUpdatedBy: String? = null

    @Expose
    var lastUpdatedTimeStamp: String? = null

    @Expose
    var orderComment: String? = null

    @Expose
    var dispatchSpecialComments: String? = null

    @Expose
    var orderRescheduleDetails: OrderRescheduleDetails? = null
}
