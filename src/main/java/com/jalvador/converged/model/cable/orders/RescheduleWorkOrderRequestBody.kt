package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

/**
 * The capitalised field name becomes the JSON wrapper key.
 */
class RescheduleWorkOrderRequestBody {
    @Expose var RescheduleWorkOrderRequest: RescheduleWorkOrderRequest? = null
}
