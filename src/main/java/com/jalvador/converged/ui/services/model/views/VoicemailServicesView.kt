/*
 * Models the voicemail services row, supplying default title, icon and ServiceType to
 * ServicesView.
 */
package com.jalvador.converged.ui.services.model.views

import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.services.model.adapter.ServicesAdapter

/**
 * Its only extra state is one mutable flag, which defaults to false.
 */
class VoicemailServicesView(
        serviceTitle: Int = R.string.voicemail,
        serviceIcon: Int = R.drawable.ic_controls_voicemail,
        serviceType: ServicesAdapter.ServiceType = ServicesAdapter.ServiceType.VOICEMAIL_SERVICE,
        var moreVoicemailInfoButtonEnable: Boolean = false
) : ServicesView(serviceTitle, serviceIcon, serviceType)
