/*
 * Request body whose only JSON key is "GetCustomerFacingWorkOrderListRequest"; by default Gson
 * leaves the key out when the payload is null.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WorkOrderListRequest {
    @Expose
    @SerializedName("GetCustomerFacingWorkOrderListRequest")
    var getCustomerFacingWorkOrderListRequest: GetCustomerFacingWorkOrderListRequest? = null
}
