/*
 * Carries the fault, problem, appointment, primary finding and primary solution codes of a work
 * order, each paired with a description string. All ten fields are nullable strings and stay null
 * when their JSON key is absent.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose
import java.io.Serializable

class WorkOrderFaultDetails : Serializable {
    @Expose
    var faultCode: String? = null

    @Expose
    var faultCodeDescription: String? = null

    @Expose
    var workOrderProblemCode: String? = null

    @Expose
    var workOrderProblemCodeDescription: String? = null

    @Expose
    var appointmentCode: String? = null

    @Expose
    var appointmentCodeDescription: String? = null

    @Expose
    var primaryFindingCode: String? = null

    @Expose
    var primaryFindingCodeDescription: String? = null

    @Expose
    var primarySolutionCode: String? = null

    @Expose
    var primarySolutionCodeDescription: String? = null
}
