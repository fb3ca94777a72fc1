/*
 * Koin definition that builds OfferingsViewModel from six dependencies, each resolved from Koin by
 * its constructor parameter type.
 */
package com.jalvador.converged.di

import com.jalvador.converged.ui.allowance.OfferingsViewModel
import org.koin.core.definition.Definition

internal val OfferingsViewModelDefinition: Definition<OfferingsViewModel> = {
    OfferingsViewModel(get(), get(), get(), get(), get(), get())
}
