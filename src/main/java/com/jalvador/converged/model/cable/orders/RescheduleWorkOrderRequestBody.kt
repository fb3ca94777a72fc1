/*
 * Outer envelope that uses @SerializedName to place the reschedule request under the JSON key
 * RescheduleWorkOrderRequest.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.SerializedName

import com.google.gson.annotations.Expose

class RescheduleWorkOrderRequestBody {
    @Expose @SerializedName("RescheduleWorkOrderRequest") var rescheduleWorkOrderRequest: RescheduleWorkOrderRequest? = null
}
