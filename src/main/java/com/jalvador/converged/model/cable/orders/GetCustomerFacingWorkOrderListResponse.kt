/*
 * Gson response model holding only a nullable success payload for a work order list.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class GetCustomerFacingWorkOrderListResponse {
    @Expose var success: WorkOrderListSuccess? = null
}
