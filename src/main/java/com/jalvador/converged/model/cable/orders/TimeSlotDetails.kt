/*
 * Holds an appointment's start and end times, read through Gson's @Expose. Equality and hashing
 * are by value, so two instances with the same two times are equal.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

import java.io.Serializable

class TimeSlotDetails : Serializable {
    @Expose
    var appointmentStartTime: String? = null

    @Expose
    var appointmentEndTime: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The check requires the exact same runtime class, so a subclass instance never equals
        // this one.
        if (javaClass != other?.javaClass) return false

        other as TimeSlotDetails

        if (appointmentStartTime != other.appointmentStartTime) return false
        if (appointmentEndTime != other.appointmentEndTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = appointmentStartTime?.hashCode() ?: 0
        // Uses the usual multiply-by-31 fold, and a null time adds 0.
        result = 31 * result + (appointmentEndTime?.hashCode() ?: 0)
        return result
    }
}
