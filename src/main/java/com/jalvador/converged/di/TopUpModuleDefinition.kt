/*
 * Registers the top-up chain in a Koin module: the Retrofit TopUpApi, a repository built on it,
 * and TopUpViewModel, which consumes the repository.
 */
package com.jalvador.converged.di

import com.jalvador.converged.ui.topup.TopUpViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import api.TopUpApi
import app.converged.api.TopUpApi as ITopUpRepository

class TopUpModuleDefinition : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        // The repository and cache store are registered under their interface types.
        module.factory<TopUpApi>(definition = TopUpApiFactory.INSTANCE)
        // The alias separates app.converged.api.TopUpApi from api.TopUpApi, which share a simple
        // name, and TopUpViewModelFactory resolves the repository by this aliased type.
        module.factory<ITopUpRepository>(definition = TopUpRepositoryFactory.INSTANCE)
        module.viewModel<TopUpViewModel>(definition = TopUpViewModelFactory.INSTANCE)
    }

    companion object {
        val INSTANCE: TopUpModuleDefinition = TopUpModuleDefinition()
    }
}
