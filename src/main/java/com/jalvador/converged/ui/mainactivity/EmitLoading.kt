/*
 * Publishes a loading Resource to the view model's dashboard-and-bill data.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource

internal fun MainActivityViewModel.emitLoading() {
    dashboardAndBillData.value = Resource.loading()
}
