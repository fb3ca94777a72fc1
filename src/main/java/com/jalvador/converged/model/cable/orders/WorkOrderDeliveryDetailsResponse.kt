package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class WorkOrderDeliveryDetailsResponse {
    @Expose
    var GetWorkOrderDeliveryDetailsResponse: GetWorkOrderDeliveryDetailsResponse? = null
}
