package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource

private fun MainActivityViewModel.publishSecondaryExistState(isSecondaryExist: Boolean) {
        // Always success; errors reach this LiveData only through publishDevicesError.
        isSecondaryExistData.value = Resource.success(isSecondaryExist)
}
