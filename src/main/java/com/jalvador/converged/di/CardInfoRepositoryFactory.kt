/*
 * Koin definition that wraps the CardInfoApi binding in a new CardInfoRepository; resolution fails
 * unless a CardInfoApi definition is registered.
 */
package com.jalvador.converged.di

import api.CardInfoApi
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters
import app.converged.api.CardInfoRepository

internal object CardInfoRepositoryFactory : Function2<Scope, DefinitionParameters, CardInfoRepository> {
  override fun invoke(scope: Scope, paramsHolder: DefinitionParameters): CardInfoRepository = 
      CardInfoRepository(scope.get<CardInfoApi>())
}
