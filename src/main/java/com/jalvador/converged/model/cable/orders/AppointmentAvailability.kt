/*
 * Gson-exposed model pairing an appointment date string with a mutable list of OrderAppointment
 * entries; equality and hashing are hand-written over both fields.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class AppointmentAvailability {

    @Expose
    var appointmentDate: String? = null

    @Expose
    var appointment: MutableList<OrderAppointment>? = null

    /**
     * Requires the exact same runtime class, so a subclass instance never equals this one; two
     * null fields count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as AppointmentAvailability

        if (appointmentDate != other.appointmentDate) return false
        if (appointment != other.appointment) return false

        return true
    }

    override fun hashCode(): Int {
        var result = appointmentDate?.hashCode() ?: 0
        result = 31 * result + (appointment?.hashCode() ?: 0)
        return result
    }
}
