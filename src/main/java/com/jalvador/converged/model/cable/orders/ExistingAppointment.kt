package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class ExistingAppointment {
    /**
     * Kept capitalised; Gson's default naming uses this exact name as the key.
     */
    @Expose
    var OrderDetails: AppointmentOrderDetails? = null

    @Expose
    var timeslotCode: String? = null

    @Expose
    var appointmentDate: String? = null

    @Expose
    var callCode: String? = null

}
