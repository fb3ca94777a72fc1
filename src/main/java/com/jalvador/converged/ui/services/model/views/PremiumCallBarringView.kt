/*
 * Models the premium call barring row, supplying default title, icon and ServiceType to
 * ServicesView and adding mutable flags for enablement, visibility and checked state.
 */
package com.jalvador.converged.ui.services.model.views

import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.services.model.adapter.ServicesAdapter

/**
 * Only premiumCallBarringSwitchVisibility defaults to true, so a default instance has the switch
 * visibility flag set while its enabled and checked flags stay false.
 */
class PremiumCallBarringView(
        serviceTitle: Int = R.string.mobile_service_expandable_list_premium_call_barring,
        serviceIcon: Int = R.drawable.ic_premium_call_barring,
        serviceType: ServicesAdapter.ServiceType = ServicesAdapter.ServiceType.PREMIUM_CALL_BARRIER_SERVICE,
        var premiumCallBarringRetryEnabled: Boolean = false,
        var premiumCallBarringSwitchEnabled: Boolean = false,
        var premiumCallBarringSwitchVisibility: Boolean = true,
        var premiumCallBarringRetryButtonVisibility: Boolean = false,
        var premiumCallBarringSwitchChecked: Boolean = false
) : ServicesView(serviceTitle, serviceIcon, serviceType)
