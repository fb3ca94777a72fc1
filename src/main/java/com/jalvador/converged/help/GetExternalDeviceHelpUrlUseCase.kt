/*
 * Builds a device-specific help URL by reading a format string resource through the retriever's
 * stringsProvider and filling its placeholder with the phone's model name, spaces removed.
 */
package com.jalvador.converged.help

import android.os.Build
import com.jalvador.android.youraccount.R
import device.DeviceModelIdRetriever
import helpurl.ExternalDeviceHelpUrlRetriever

class GetExternalDeviceHelpUrlUseCase constructor(
    private val externalDeviceHelpUrlRetriever: ExternalDeviceHelpUrlRetriever,
    private val deviceModelIdRetriever: DeviceModelIdRetriever
) {
    suspend operator fun invoke(): String {
        val externalDeviceHelpUrl =
            externalDeviceHelpUrlRetriever.stringsProvider.getStringRes(R.string.url_external_device_help)
        val deviceModelIdWithoutSpaces =
            Build.MODEL.replace(" ", "")
        return String.format(externalDeviceHelpUrl, deviceModelIdWithoutSpaces)
    }
}
