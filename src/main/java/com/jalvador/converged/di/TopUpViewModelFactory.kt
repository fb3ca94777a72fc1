/*
 * Builds TopUpViewModel for Koin from the repository bound under the aliased TopUpApi type, the
 * Main and IO dispatchers, and an ApiCacheStore and DeviceRegistrar resolved from the scope.
 */
package com.jalvador.converged.di

import com.jalvador.converged.ui.topup.TopUpViewModel
import kotlinx.coroutines.Dispatchers
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import app.converged.api.ApiCacheStore
import app.converged.api.DeviceRegistrar
import app.converged.api.TopUpApi as ITopUpRepository

class TopUpViewModelFactory : Function2<Scope, DefinitionParameters, TopUpViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TopUpViewModel {
        // The arguments are positional, so their order must match TopUpViewModel's constructor;
        // ApiCacheStore and DeviceRegistrar are not registered in TopUpModuleDefinition, and get
        // fails at resolution if no loaded module provides them.
        return TopUpViewModel(
            scope.get<ITopUpRepository>(null, null),
            Dispatchers.Main,
            Dispatchers.IO,
            scope.get<ApiCacheStore>(null, null),
            scope.get<DeviceRegistrar>(null, null)
        )
    }

    companion object {
        val INSTANCE: TopUpViewModelFactory = TopUpViewModelFactory()
    }
}
