/*
 * Models the roaming services row, supplying default title, icon and ServiceType to ServicesView
 * and tracking its controls through seven mutable Boolean flags.
 */
package com.jalvador.converged.ui.services.model.views

import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.services.model.adapter.ServicesAdapter

/**
 * Every flag defaults to false; visibility for the switch, retry button and progress bar is kept
 * apart from the enable flags for the switch, retry and more-about-roaming control.
 */
class RoamingServicesView(
        serviceTitle: Int = R.string.roaming,
        serviceIcon: Int = R.drawable.ic_controls_roaming,
        serviceType: ServicesAdapter.ServiceType = ServicesAdapter.ServiceType.ROAMING_SERVICE,
        var roamingSwitchVisibility: Boolean = false,
        var roamingRetryButtonVisibility: Boolean = false,
        var roamingProgressBarVisibility: Boolean = false,
        var roamingSwitchChecked: Boolean = false,
        var roamingSwitchEnable: Boolean = false,
        var roamingRetryEnable: Boolean = false,
        var roamingMoreAboutRoamingEnable: Boolean = false
) : ServicesView(serviceTitle, serviceIcon, serviceType)
