/*
 * Success payload listing appointment availability; the list stays null when the JSON omits it.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class GetOrderAppointmentsSuccess {
    @Expose var appointmentAvailability: List<AppointmentAvailability>? = null
}
