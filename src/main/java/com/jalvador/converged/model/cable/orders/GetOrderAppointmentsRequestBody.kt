/*
 * Outer JSON envelope for an appointments request; @SerializedName keeps the capitalized
 * GetAppointmentsForExistingOrderRequest key in the JSON.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.SerializedName

import com.google.gson.annotations.Expose

class GetOrderAppointmentsRequestBody{
    @Expose @SerializedName("GetAppointmentsForExistingOrderRequest") var getAppointmentsForExistingOrderRequest: GetAppointmentsForExistingOrderRequest? = null
}
