package com.jalvador.converged.di

import api.CardInfoApi
import org.koin.core.scope.Scope
import ql.a_2
import app.converged.api.CardInfoRepository

internal object CardInfoRepositoryFactory : Function2<Scope, a_2, CardInfoRepository> {
  /**
   * CardInfoApi is looked up by type, and paramsHolder values never reach the repository.
   */
  override fun invoke(scope: Scope, paramsHolder: a_2): CardInfoRepository = 
      CardInfoRepository((scope.a(CardInfoApi::class, null, null)))
}
