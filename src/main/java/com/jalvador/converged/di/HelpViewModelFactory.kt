package com.jalvador.converged.di

import com.jalvador.converged.ui.help.HelpViewModel
import com.jalvador.converged.util.IPreferenceUtils
import org.koin.core.scope.Scope
import ql.a_2
import app.converged.api.RemoteConfigRepository

internal object HelpViewModelFactory : Function2<Scope, a_2, HelpViewModel> {
  /**
   * Both dependencies are resolved from the scope by type with no qualifier, and paramsHolder is
   * ignored.
   */
  override fun invoke(scope: Scope, paramsHolder: a_2): HelpViewModel = 
      HelpViewModel(
    scope.a(RemoteConfigRepository::class, null, null),
    scope.a(IPreferenceUtils::class, null, null)
)
}
