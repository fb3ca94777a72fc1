/*
 * New appointment choice: a date string, a timeslot code and the order it applies to.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class RescheduledAppointment {
    @Expose var appointmentDate: String? = null
    @Expose var timeslotCode: String? = null
    @Expose var orderDetails: OrderDetails? = null
}
