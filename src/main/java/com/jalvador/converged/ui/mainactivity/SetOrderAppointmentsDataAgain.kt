package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.orders.GetOrderAppointmentsResponse

/**
 * Same effect as setOrderAppointmentsData: posts the response and leaves retry state untouched.
 */
internal fun setOrderAppointmentsDataAgain(
    viewModel: MainActivityViewModel,
    response: Resource<GetOrderAppointmentsResponse>,
) {
    viewModel.orderAppointmentsData.value = response
}
