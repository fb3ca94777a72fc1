/*
 * Appointment date and timeslot code of a work-order list entry, both nullable strings.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose
import java.io.Serializable

class WorkOrderListAppointment : Serializable {
    @Expose
    var appointmentDate: String? = null

    @Expose
    var timeslotCode: String? = null

}
