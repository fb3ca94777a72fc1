/*
 * Open base class storing read-only title and icon resource IDs plus a
 * ServicesAdapter.ServiceType.
 */
package com.jalvador.converged.ui.services.model.views

import com.jalvador.converged.ui.services.model.adapter.ServicesAdapter

open class ServicesView(
        val serviceTitle: Int,
        val serviceIcon: Int,
        val serviceType: ServicesAdapter.ServiceType
)
