package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class GetOrderAppointmentsRequestBody{
    @Expose var GetAppointmentsForExistingOrderRequest: GetAppointmentsForExistingOrderRequest? = null
}
