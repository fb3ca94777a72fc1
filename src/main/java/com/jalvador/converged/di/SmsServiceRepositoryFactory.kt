package com.jalvador.converged.di

import api.SmsApi
import org.koin.core.scope.Scope
import ql.a_2
import app.converged.api.SmsServiceRepository

internal object SmsServiceRepositoryFactory : Function2<Scope, a_2, SmsServiceRepository> {
  /**
   * SmsApi comes from the scope by type, which keeps the Retrofit setup out of the repository.
   */
  override fun invoke(scope: Scope, paramsHolder: a_2): SmsServiceRepository = 
      SmsServiceRepository((scope.a(SmsApi::class, null, null)))
}
