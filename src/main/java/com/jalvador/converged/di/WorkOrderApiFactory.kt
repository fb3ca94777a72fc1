/*
 * Koin definition that builds a Retrofit client on getAkanaBaseUrl, the same base URL as SmsApi
 * and CardInfoApi, and creates the WorkOrderApi implementation from it.
 */
package com.jalvador.converged.di

import api.WorkOrderApi
import network.RetrofitFactory
import org.koin.android.ext.koin.androidContext
import com.jalvador.converged.util.IPreferenceUtils
import app.api.headers.ApiRequestHeaders
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

internal object WorkOrderApiFactory : Function2<Scope, DefinitionParameters, WorkOrderApi> {
  /**
   * Context and IPreferenceUtils come from the scope; the two boolean flags match the other API
   * factories.
   */
  override fun invoke(scope: Scope, paramsHolder: DefinitionParameters): WorkOrderApi = 
      RetrofitFactory.createRetrofit(scope.androidContext(), false,
    scope.get<IPreferenceUtils>(), true, ApiRequestHeaders.getAkanaBaseUrl()).create(WorkOrderApi::class.java)
}
