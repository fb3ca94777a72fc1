/*
 * Pairs an OrderAppointment with its date and orders such pairs by the appointment's start time,
 * then its end time. The times are compared as plain strings, and a missing time on either side
 * counts as no difference.
 */
package com.jalvador.converged.model.cable.orders

/**
 *
 * Time slot of an order appointment, ordered by start time and then by end time
 *
 * **/
data class TimeSlot(val appointment: OrderAppointment, val appointmentDate: String?) : Comparable<TimeSlot> {
    /**
     * Null details or times show up as the text null, for example "null - null".
     */
    var startEndTime: String = "${appointment.timeSlotDetails?.appointmentStartTime} - ${appointment.timeSlotDetails?.appointmentEndTime}"

    override fun compareTo(that: TimeSlot): Int {
        // If either start time is null, this step is skipped and the end times decide.
        appointment.timeSlotDetails?.appointmentStartTime?.let { currentAppStartTime ->
            that.appointment.timeSlotDetails?.appointmentStartTime?.let { thatAppStartTime ->
                val startTimeComparison: Int = currentAppStartTime.compareTo(thatAppStartTime)
                if (startTimeComparison != 0) return startTimeComparison
            }
        }

        // If either end time is null, control reaches the final return 0.
        appointment.timeSlotDetails?.appointmentEndTime?.let { currentAppEndTime ->
            that.appointment.timeSlotDetails?.appointmentEndTime?.let { thatAppEndTime ->
                return currentAppEndTime.compareTo(thatAppEndTime)
            }
        }
        return 0
    }
}
