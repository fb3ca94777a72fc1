/*
 * Outer JSON envelope for the appointments reply; @SerializedName maps the capitalized
 * GetAppointmentsForExistingOrderResponse key onto the nested response.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.SerializedName

import com.google.gson.annotations.Expose

class GetOrderAppointmentsResponse{
    @Expose @SerializedName("GetAppointmentsForExistingOrderResponse") var getAppointmentsForExistingOrderResponse: GetAppointmentsForExistingOrderResponse? = null
}
