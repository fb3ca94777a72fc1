/*
 * Publishes MFA devices as success; when data is null, the success carries a null list.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.DevicesResponse

internal fun MainActivityViewModel.publishMfaDevices(devicesResponse: Resource<DevicesResponse>) {
        mfaDevicesLiveData.value = Resource.success(devicesResponse.data?.devices)
}
