/*
 * Koin definition that builds MobileUpcomingChargesViewModel from the main and IO dispatchers plus
 * five Koin-resolved dependencies.
 */
package com.jalvador.converged.di

import com.jalvador.converged.ui.bills.mobile.charges.upcoming.MobileUpcomingChargesViewModel
import kotlinx.coroutines.Dispatchers
import org.koin.core.definition.Definition

/**
 * Each get() takes its type from its position, so the argument order must follow the constructor.
 */
internal val MobileUpcomingChargesViewModelDefinition: Definition<MobileUpcomingChargesViewModel> = {
    MobileUpcomingChargesViewModel(
        Dispatchers.Main,
        Dispatchers.IO,
        get(),
        get(),
        get(),
        get(),
        get()
    )
}
