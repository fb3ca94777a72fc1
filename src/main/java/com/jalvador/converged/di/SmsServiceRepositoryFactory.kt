/*
 * Koin definition that wraps the SmsApi binding in a new SmsServiceRepository; resolution fails if
 * no SmsApi is registered.
 */
package com.jalvador.converged.di

import api.SmsApi
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters
import app.converged.api.SmsServiceRepository

internal object SmsServiceRepositoryFactory : Function2<Scope, DefinitionParameters, SmsServiceRepository> {
  override fun invoke(scope: Scope, paramsHolder: DefinitionParameters): SmsServiceRepository = 
      SmsServiceRepository(scope.get<SmsApi>())
}
