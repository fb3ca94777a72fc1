/*
 * Gson wrapper that maps the top-level "GetWorkOrderDeliveryDetailsResponse" JSON key onto a
 * nullable typed payload.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WorkOrderDeliveryDetailsResponse {
    @Expose
    @SerializedName("GetWorkOrderDeliveryDetailsResponse")
    var getWorkOrderDeliveryDetailsResponse: GetWorkOrderDeliveryDetailsResponse? = null
}
