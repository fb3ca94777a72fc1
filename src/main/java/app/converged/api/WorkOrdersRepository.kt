/*
 * Implements this package's WorkOrderApi by forwarding each call to the imported api.WorkOrderApi
 * with the same arguments in the same order, and returns its Resource as is. Method names change
 * from fetch to get on the way down, while rescheduleWorkOrder keeps its name. The class holds no
 * state beyond the wrapped API. It builds no headers, URLs or bodies itself, so callers must pass
 * complete values.
 */
package app.converged.api

import api.WorkOrderApi
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.orders.GetOrderAppointmentsRequestBody
import com.jalvador.converged.model.cable.orders.GetOrderAppointmentsResponse
import com.jalvador.converged.model.cable.orders.RescheduleWorkOrderRequestBody
import com.jalvador.converged.model.cable.orders.RescheduleWorkOrderResponseBody
import com.jalvador.converged.model.cable.orders.WorkOrderDeliveryDetailsResponse
import com.jalvador.converged.model.cable.orders.WorkOrderDetailsResponse
import com.jalvador.converged.model.cable.orders.WorkOrderListRequest
import com.jalvador.converged.model.cable.orders.WorkOrderListResponse

/**
 * The supertype needs its full name because the imported api.WorkOrderApi has the same simple
 * name.
 */
class WorkOrdersRepository(private val ordersApi: WorkOrderApi) : app.converged.api.WorkOrderApi {

    /**
     * The three Boolean flags pass through in this exact order, so swapping two of them would
     * still compile but would send different options.
     */
    override suspend fun fetchWorkOrderDetails(
        headers: Map<String, String>,
        orderId: String,
        url: String,
        withAppointments: Boolean,
        withParts: Boolean,
        withHistory: Boolean
    ): Resource<WorkOrderDetailsResponse> =
        ordersApi.getWorkOrderDetails(headers, orderId, url, withAppointments, withParts, withHistory)

    override suspend fun rescheduleWorkOrder(
        headers: Map<String, String>,
        body: RescheduleWorkOrderRequestBody,
        url: String
    ): Resource<RescheduleWorkOrderResponseBody> =
        ordersApi.rescheduleWorkOrder(headers, body, url)

    override suspend fun fetchWorkOrderList(
        headers: Map<String, String>,
        request: WorkOrderListRequest,
        url: String
    ): Resource<WorkOrderListResponse> =
        ordersApi.getWorkOrderList(headers, request, url)

    /**
     * orderId, type, code and url are all plain strings, so only their position keeps them apart
     * and a mix-up will not fail to compile.
     */
    override suspend fun fetchWorkOrderDeliveryDetails(
        headers: Map<String, String>,
        orderId: String,
        type: String,
        code: String,
        url: String
    ): Resource<WorkOrderDeliveryDetailsResponse> =
        ordersApi.getWorkOrderDeliveryDetails(headers, orderId, type, code, url)

    override suspend fun fetchOrderAppointments(
        headers: Map<String, String>,
        body: GetOrderAppointmentsRequestBody,
        url: String
    ): Resource<GetOrderAppointmentsResponse> =
        ordersApi.getOrderAppointments(headers, body, url)
}
