/*
 * Koin definition that builds MobileServicesViewModel. It passes the main and IO dispatchers
 * directly, then six constructor arguments that Koin resolves by parameter type.
 */
package com.jalvador.converged.di

import com.jalvador.converged.ui.services.MobileServicesViewModel
import kotlinx.coroutines.Dispatchers
import org.koin.core.definition.Definition

internal val MobileServicesViewModelDefinition: Definition<MobileServicesViewModel> = {
    MobileServicesViewModel(
        Dispatchers.Main,
        Dispatchers.IO,
        get(),
        get(),
        get(),
        get(),
        get(),
        get()
    )
}
