package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetOrderAppointmentsRequestBody{
    @Expose @SerializedName("GetAppointmentsForExistingOrderRequest") var getAppointmentsForExistingOrderRequest: GetAppointmentsForExistingOrderRequest? = null
}
