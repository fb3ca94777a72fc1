/*
 * Publishes an order-appointments result unchanged, whether success or error, to the view model's
 * LiveData.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.orders.GetOrderAppointmentsResponse

internal fun setOrderAppointmentsData(
    viewModel: MainActivityViewModel,
    response: Resource<GetOrderAppointmentsResponse>,
) {
    viewModel.orderAppointmentsData.value = response
}
