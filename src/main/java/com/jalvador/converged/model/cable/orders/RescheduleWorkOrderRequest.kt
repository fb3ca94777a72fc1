/*
 * Gson request for rescheduling a work order: account, reason code and comment, customer comment
 * and the new appointment, all nullable until set.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose
import com.jalvador.converged.model.cable.user.AccountIdentification

class RescheduleWorkOrderRequest {
    @Expose var accountIdentification: AccountIdentification? = null
    @Expose var rescheduleReasonCode: String? = null
    @Expose var rescheduleReasonComment: String? = null
    @Expose var customerComment: CustomerComment? = null
    /**
     * Carries the target date, the timeslot code and the order details.
     */
    @Expose var rescheduledAppointment: RescheduledAppointment? = null
}
