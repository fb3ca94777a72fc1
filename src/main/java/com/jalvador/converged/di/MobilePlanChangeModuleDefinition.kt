/*
 * Tells Koin to build the plan-change view model with only the remote config repository.
 */
package com.jalvador.converged.di

import com.jalvador.converged.ui.plan.planchange.PlanChangeViewModel
import app.converged.api.RemoteConfigRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val mobilePlanChangeModule = module {
    viewModel { PlanChangeViewModel(get<RemoteConfigRepository>()) }
}
