/*
 * Gson model of a successful delivery lookup, holding supplier details.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class WorkOrderDeliveryDetailSuccess {
    @Expose
    var deliverySupplierDetails: DeliverySupplierDetails? = null
}
