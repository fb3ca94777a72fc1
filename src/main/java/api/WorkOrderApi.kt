/*
 * Retrofit calls for work orders: reading an order's details and delivery details, listing orders,
 * fetching appointments and rescheduling. GET methods carry their inputs as @Query parameters
 * appended to the caller-supplied URL, while POST methods send a typed body. The header maps of
 * getWorkOrderDetails and rescheduleWorkOrder are typed to allow null values, unlike the rest.
 */
package api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.orders.GetOrderAppointmentsRequestBody
import com.jalvador.converged.model.cable.orders.GetOrderAppointmentsResponse
import com.jalvador.converged.model.cable.orders.RescheduleWorkOrderRequestBody
import com.jalvador.converged.model.cable.orders.RescheduleWorkOrderResponseBody
import com.jalvador.converged.model.cable.orders.WorkOrderDeliveryDetailsResponse
import com.jalvador.converged.model.cable.orders.WorkOrderDetailsResponse
import com.jalvador.converged.model.cable.orders.WorkOrderListRequest
import com.jalvador.converged.model.cable.orders.WorkOrderListResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface WorkOrderApi {
    /**
     * Each flag is sent as its own query parameter, so one call adds orderNumber plus three
     * true/false values to the url's query string.
     */
    @GET
    suspend fun getWorkOrderDetails(
        @HeaderMap headers: Map<String, String?>,
        @Url url: String,
        @Query("orderNumber") orderNumber: String,
        @Query("returnServiceDetails") returnServiceDetails: Boolean,
        @Query("returnAppointmentDetails") returnAppointmentDetails: Boolean,
        @Query("returnRescheduleAllowed") returnRescheduleAllowed: Boolean
    ): Resource<WorkOrderDetailsResponse>

    @POST
    suspend fun rescheduleWorkOrder(
        @HeaderMap headers: Map<String, String?>,
        @Body body: RescheduleWorkOrderRequestBody,
        @Url url: String
    ): Resource<RescheduleWorkOrderResponseBody>

    @POST
    suspend fun getWorkOrderList(
        @HeaderMap headers: Map<String, String>,
        @Body workOrderListRequest: WorkOrderListRequest,
        @Url url: String
    ): Resource<WorkOrderListResponse>

    /**
     * All three identifiers are non-null Strings and are always added as query parameters
     * alongside the given url.
     */
    @GET
    suspend fun getWorkOrderDeliveryDetails(
        @HeaderMap headers: Map<String, String>,
        @Url url: String,
        @Query("accountNumber") accountNumber: String,
        @Query("siteReference") siteReference: String,
        @Query("orderNumber") orderNumber: String
    ): Resource<WorkOrderDeliveryDetailsResponse>

    @POST
    suspend fun getOrderAppointments(
        @HeaderMap headers: Map<String, String>,
        @Body body: GetOrderAppointmentsRequestBody,
        @Url url: String
    ): Resource<GetOrderAppointmentsResponse>
}
