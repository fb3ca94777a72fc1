/*
 * Creates a StatusViewModel when Koin calls this function with its scope; the definition
 * parameters are not used.
 */
package com.jalvador.converged.di

import com.jalvador.converged.ui.status.StatusViewModel
import com.jalvador.converged.util.IPreferenceUtils
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import app.converged.api.RemoteConfigRepository

/**
 * Builds the status view model for StatusModuleDefinition; its arguments come from Koin.
 */
class StatusViewModelFactory : Function2<Scope, DefinitionParameters, StatusViewModel> {
    /**
     * Resolves both dependencies from the scope with no qualifier and no parameters, in the order
     * the constructor takes them.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): StatusViewModel =
        StatusViewModel(scope.get<RemoteConfigRepository>(null, null), scope.get<IPreferenceUtils>(null, null))

    companion object {
        // One shared instance is enough, since the factory holds no state.
        val INSTANCE: StatusViewModelFactory = StatusViewModelFactory()
    }
}
