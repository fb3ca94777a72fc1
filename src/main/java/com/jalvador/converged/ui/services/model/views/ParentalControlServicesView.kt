/*
 * Models the parental controls services row by passing default title string, icon drawable and
 * ServiceType resources up to ServicesView.
 */
package com.jalvador.converged.ui.services.model.views

import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.services.model.adapter.ServicesAdapter

/**
 * The three flags are mutable vars that all default to false, so a default instance has switch and
 * retry visibility off and the switch unchecked.
 */
class ParentalControlServicesView(
        serviceTitle: Int = R.string.parental_controls,
        serviceIcon: Int = R.drawable.ic_parental_control,
        serviceType: ServicesAdapter.ServiceType = ServicesAdapter.ServiceType.PARENTAL_CONTROL_SERVICE,
        var parentalControlSwitchVisibility: Boolean = false,
        var parentalControlRetryButtonVisibility: Boolean = false,
        var parentalControlSwitchChecked: Boolean = false
) : ServicesView(serviceTitle, serviceIcon, serviceType)
