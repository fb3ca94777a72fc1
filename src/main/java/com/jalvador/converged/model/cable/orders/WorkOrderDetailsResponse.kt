/*
 * Gson wrapper that maps the top-level "GetWorkOrderDetailResponse" JSON key onto a nullable typed
 * payload.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WorkOrderDetailsResponse {
    @Expose
    @SerializedName("GetWorkOrderDetailResponse")
    var getWorkOrderDetailResponse: GetWorkOrderDetailResponse? = null
}
