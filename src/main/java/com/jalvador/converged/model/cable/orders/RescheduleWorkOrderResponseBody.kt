/*
 * Outer envelope that maps the JSON key RescheduleWorkOrderResponse onto the reschedule response.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.SerializedName

import com.google.gson.annotations.Expose

class RescheduleWorkOrderResponseBody{
    @Expose @SerializedName("RescheduleWorkOrderResponse") var rescheduleWorkOrderResponse: RescheduleWorkOrderResponse? = null
}
