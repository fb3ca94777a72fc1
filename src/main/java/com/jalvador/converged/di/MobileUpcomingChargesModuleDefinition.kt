/*
 * Koin module that registers MobileUpcomingChargesViewModelDefinition through the Android
 * viewModel DSL.
 */
package com.jalvador.converged.di

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

internal val mobileUpcomingChargesModule = module {
    viewModel(definition = MobileUpcomingChargesViewModelDefinition)
}
