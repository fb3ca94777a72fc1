/*
 * Gson response model for work order detail, holding only a nullable success payload.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class GetWorkOrderDetailResponse {
    @Expose var success: WorkOrderDetailSuccess? = null
}
