/*
 * Gson model of an order appointment: its date, start and end times, and timeslot code and
 * description.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

import java.io.Serializable

class WorkOrderAppointment : Serializable {
    @Expose
    var appointmentDate: String? = null

    @Expose
    var timeSlotDetails: TimeSlotDetails? = null

    @Expose
    var timeslotCode: String? = null

    @Expose
    var timeslotDescription: String? = null
}
