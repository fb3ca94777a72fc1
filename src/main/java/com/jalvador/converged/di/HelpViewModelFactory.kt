/*
 * Koin definition that builds a HelpViewModel from the RemoteConfigRepository and IPreferenceUtils
 * bindings, passed in that constructor order.
 */
package com.jalvador.converged.di

import com.jalvador.converged.ui.help.HelpViewModel
import com.jalvador.converged.util.IPreferenceUtils
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters
import app.converged.api.RemoteConfigRepository

internal object HelpViewModelFactory : Function2<Scope, DefinitionParameters, HelpViewModel> {
  /**
   * Both dependencies must be registered, or resolution fails.
   */
  override fun invoke(scope: Scope, paramsHolder: DefinitionParameters): HelpViewModel = 
      HelpViewModel(
    scope.get<RemoteConfigRepository>(),
    scope.get<IPreferenceUtils>()
)
}
