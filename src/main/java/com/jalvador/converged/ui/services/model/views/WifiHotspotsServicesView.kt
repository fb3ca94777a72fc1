/*
 * Models the Wi-Fi hotspots services row, supplying default title, icon and ServiceType to
 * ServicesView.
 */
package com.jalvador.converged.ui.services.model.views

import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.services.model.adapter.ServicesAdapter

/**
 * Adds three mutable enable flags for the retry, settings and more-info controls; each defaults to
 * false.
 */
class WifiHotspotsServicesView(
        serviceTitle: Int = R.string.wifi,
        serviceIcon: Int = R.drawable.ic_controls_wifi,
        serviceType: ServicesAdapter.ServiceType = ServicesAdapter.ServiceType.WIFI_HOTSPOTS_SERVICE,
        var expandableWifiRetryEnabled: Boolean = false,
        var expandableWifiSettingsButtonEnabled: Boolean = false,
        var expandableWifiMoreInfoButtonEnabled: Boolean = false
) : ServicesView(serviceTitle, serviceIcon, serviceType)
