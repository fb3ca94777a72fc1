/*
 * Gson request model for the customer-facing work order list, carrying only a check-in status.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class GetCustomerFacingWorkOrderListRequest {
    @Expose var checkInStatus: CheckInStatus? = null
}
