/*
 * Builds mobile login HTTP headers from the device ID, which is read from the registrar on every
 * call rather than cached.
 */
package com.jalvador.converged.ui.mainactivity.auth

import app.converged.api.DeviceRegistrar
import com.jalvador.converged.ui.mainactivity.getMobileLoginHttpHeaders

internal open class MobileLoginHeadersFactory(
    private val deviceRepo: DeviceRegistrar,
) {

    private val deviceId : String
        get() = deviceRepo.getDeviceId()

    open fun createMobileLoginHeaders() =
        getMobileLoginHttpHeaders(
            deviceId = deviceId
        )
}
