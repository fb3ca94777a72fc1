/*
 * Delivery details response where success and failure are both nullable, so callers check each
 * one.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class GetWorkOrderDeliveryDetailsResponse {
    @Expose var success: WorkOrderDeliveryDetailSuccess? = null
    @Expose var failure: WorkOrderDeliveryDetailFailure? = null
}
