/*
 * Gson request model asking for appointments on an existing order; every field stays null or zero
 * until the caller sets it.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose
import com.jalvador.converged.model.cable.user.AccountIdentification

class GetAppointmentsForExistingOrderRequest {
    @Expose var accountIdentification: AccountIdentification? = null
    @Expose var appointmentStartDate: String? = null
    @Expose var associatedAppointment: AssociatedAppointment? = null
    @Expose var earliestInstallationDate: String? = null
    @Expose var existingAppointment: ExistingAppointment? = null
    /**
     * A primitive Long defaults to 0, so an unset day count is still serialized as 0 and not left
     * out.
     */
    @Expose var numberOfAppointmentDays: Long = 0
    @Expose var orderChannel: String? = null
}
