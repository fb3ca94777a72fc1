package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class WorkOrderDetailsResponse {
    @Expose
    var GetWorkOrderDetailResponse: GetWorkOrderDetailResponse? = null
}
