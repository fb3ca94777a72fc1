/*
 * Publishes the given dashboard and bill as a success Resource on the view model's data.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.home.DashboardAndBill

internal fun MainActivityViewModel.emitSuccess(dash: DashboardAndBill) {
    dashboardAndBillData.value = Resource.success(dash)
}
