/*
 * Koin definition that constructs a RemoteConfigHelper with no arguments; nothing is resolved from
 * the scope or read from the parameters.
 */
package com.jalvador.converged.di

import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

internal
    object RemoteConfigHelperFactory : Function2<Scope, DefinitionParameters, RemoteConfigHelper> {
  override fun invoke(scope: Scope, paramsHolder: DefinitionParameters): RemoteConfigHelper =
      RemoteConfigHelper()
}
