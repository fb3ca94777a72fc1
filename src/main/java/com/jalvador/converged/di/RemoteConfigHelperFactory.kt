package com.jalvador.converged.di

import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import org.koin.core.scope.Scope
import ql.a_2

internal
    object RemoteConfigHelperFactory : Function2<Scope, a_2, RemoteConfigHelper> {
  /**
   * Built with no arguments, unlike HelpViewModel, which resolves RemoteConfigRepository.
   */
  override fun invoke(scope: Scope, paramsHolder: a_2): RemoteConfigHelper =
      RemoteConfigHelper()
}
