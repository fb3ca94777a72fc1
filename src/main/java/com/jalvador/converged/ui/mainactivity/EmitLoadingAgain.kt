package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource

/**
 * Emits the same loading value as emitLoading, so observers cannot tell them apart.
 */
internal fun MainActivityViewModel.emitLoadingAgain() {
    dashboardAndBillData.value = Resource.loading()
}
