/*
 * Gson-exposed existing appointment: nested order details, timeslot code, date and call code.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.SerializedName

import com.google.gson.annotations.Expose

class ExistingAppointment {
    /**
     * Gson reads and writes this under the JSON key "OrderDetails", not under the property name.
     */
    @Expose
    @SerializedName("OrderDetails") var orderDetails: AppointmentOrderDetails? = null

    @Expose
    var timeslotCode: String? = null

    @Expose
    var appointmentDate: String? = null

    @Expose
    var callCode: String? = null

}
