/*
 * Gson wrapper that unwraps the top-level "GetCustomerFacingWorkOrderListResponse" key; the
 * property stays null when that key is missing.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WorkOrderListResponse {
    @Expose
    @SerializedName("GetCustomerFacingWorkOrderListResponse")
    var getCustomerFacingWorkOrderListResponse: GetCustomerFacingWorkOrderListResponse? = null
}
