package com.jalvador.converged.di

import com.jalvador.converged.repository.ConfigRepository
import com.jalvador.converged.ui.plan.planchange.PlanChangeViewModel
import app.converged.api.RemoteConfigRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val mobilePlanChangeModule = module {
    // Each get builds a new ConfigRepository, so every consumer gets its own instance.
    factory<RemoteConfigRepository> { ConfigRepository() }
    viewModel { PlanChangeViewModel(get<RemoteConfigRepository>()) }
}
