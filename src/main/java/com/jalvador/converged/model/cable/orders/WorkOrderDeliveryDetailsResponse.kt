package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.SerializedName

import com.google.gson.annotations.Expose

class WorkOrderDeliveryDetailsResponse {
    @Expose
    @SerializedName("GetWorkOrderDeliveryDetailsResponse")
    var getWorkOrderDeliveryDetailsResponse: GetWorkOrderDeliveryDetailsResponse? = null
}
