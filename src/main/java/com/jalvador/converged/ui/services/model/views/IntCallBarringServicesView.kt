/*
 * Models the international call barring services row by passing default title string, icon
 * drawable and ServiceType resources up to ServicesView.
 */
package com.jalvador.converged.ui.services.model.views

import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.services.model.adapter.ServicesAdapter

/**
 * The three flags are mutable vars that all default to false, so a default instance has switch and
 * retry visibility off and the switch unchecked.
 */
class IntCallBarringServicesView(
        serviceTitle: Int = R.string.int_call_barring,
        serviceIcon: Int = R.drawable.ic_international_call_barring_icon,
        serviceType: ServicesAdapter.ServiceType = ServicesAdapter.ServiceType.INT_CALL_BARRIER_SERVICE,
        var intCallBarSwitchVisibility: Boolean = false,
        var intCallBarRetryButtonVisibility: Boolean = false,
        var intCallBarSwitchChecked: Boolean = false
) : ServicesView(serviceTitle, serviceIcon, serviceType)
