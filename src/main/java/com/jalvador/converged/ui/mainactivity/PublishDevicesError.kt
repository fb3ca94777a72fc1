/*
 * Publishes a devices-request failure as an error on isSecondaryExistData; a response without
 * errorResponse leaves it unchanged.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.DevicesResponse

internal fun MainActivityViewModel.publishDevicesError(devicesResponse: Resource<DevicesResponse>) {
    devicesResponse.errorResponse?.let { error ->
        isSecondaryExistData.value = Resource.error(error)
    }
}
