/*
 * Declares five suspend work-order calls, each taking a header map and a caller-supplied URL and
 * returning a Resource. They cover details by ID, a list built from a request body, delivery
 * details for an order, route and date, appointment options, and a reschedule.
 */
package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.orders.GetOrderAppointmentsRequestBody
import com.jalvador.converged.model.cable.orders.GetOrderAppointmentsResponse
import com.jalvador.converged.model.cable.orders.RescheduleWorkOrderRequestBody
import com.jalvador.converged.model.cable.orders.RescheduleWorkOrderResponseBody
import com.jalvador.converged.model.cable.orders.WorkOrderDeliveryDetailsResponse
import com.jalvador.converged.model.cable.orders.WorkOrderDetailsResponse
import com.jalvador.converged.model.cable.orders.WorkOrderListRequest
import com.jalvador.converged.model.cable.orders.WorkOrderListResponse

interface WorkOrderApi {
    /**
     * The three Boolean flags default to true. In Kotlin only the interface may declare these
     * defaults, so implementations inherit them, and a caller who omits the flags sends true for
     * all three.
     */
    suspend fun fetchWorkOrderDetails(
        headers: Map<String, String>,
        workOrderId: String,
        url: String,
        useOrderPartStatus5: Boolean = true,
        useOrderPartStatus6: Boolean = true,
        useRescheduler: Boolean = true
    ): Resource<WorkOrderDetailsResponse>

    /**
     * The list query is described by a WorkOrderListRequest body rather than by separate
     * arguments.
     */
    suspend fun fetchWorkOrderList(
        headers: Map<String, String>,
        requestBody: WorkOrderListRequest,
        url: String
    ): Resource<WorkOrderListResponse>

    /**
     * Takes three plain String values in a fixed order (order ID, delivery route ID, delivery
     * date); swapping them still compiles because all three share one type.
     */
    suspend fun fetchWorkOrderDeliveryDetails(
        headers: Map<String, String>,
        orderId: String,
        deliveryRouteId: String,
        deliveryDate: String,
        url: String
    ): Resource<WorkOrderDeliveryDetailsResponse>

    suspend fun fetchOrderAppointments(
        headers: Map<String, String>,
        requestBody: GetOrderAppointmentsRequestBody,
        url: String
    ): Resource<GetOrderAppointmentsResponse>

    suspend fun rescheduleWorkOrder(
        headers: Map<String, String>,
        requestBody: RescheduleWorkOrderRequestBody,
        url: String
    ): Resource<RescheduleWorkOrderResponseBody>
}
