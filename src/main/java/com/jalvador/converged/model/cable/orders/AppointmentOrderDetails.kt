/*
 * Gson-exposed order details: a date string, a remaining timeslot quota defaulting to 0, and
 * service category codes.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class AppointmentOrderDetails {

    @Expose
    var orderDate: String? = null

    @Expose
    var timeslotRemainingQuota: Long = 0

    @Expose
    var serviceCategoryCode: List<String>? = null
}
