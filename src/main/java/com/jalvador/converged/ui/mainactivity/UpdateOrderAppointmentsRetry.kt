/*
 * Resets orderAppointmentRetry to false and then publishes the order-appointments result unchanged
 * to the view model's LiveData.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.orders.GetOrderAppointmentsResponse

internal fun updateOrderAppointmentsRetry(
    viewModel: MainActivityViewModel,
    response: Resource<GetOrderAppointmentsResponse>,
) {
    viewModel.orderAppointmentRetry = false
    viewModel.orderAppointmentsData.value = response
}
