/*
 * Gson response model that wraps only a nullable success payload of order appointments.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class GetAppointmentsForExistingOrderResponse {
    @Expose var success: GetOrderAppointmentsSuccess? = null
}
