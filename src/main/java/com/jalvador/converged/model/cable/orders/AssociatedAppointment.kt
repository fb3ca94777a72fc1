/*
 * Gson-exposed appointment reference holding a date string and a call code.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class AssociatedAppointment {

    @Expose
    var appointmentDate: String? = null

    @Expose
    var callCode: String? = null
}
