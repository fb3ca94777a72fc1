package com.jalvador.converged.di

import api.BalanceApi
import network.RetrofitFactory
import org.koin.android.ext.koin.androidContext
import com.jalvador.converged.util.IPreferenceUtils
import app.api.headers.ApiRequestHeaders
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

internal object BalanceApiFactory : Function2<Scope, DefinitionParameters, BalanceApi> {
  /**
   * The base URL comes from getMobileBaseUrl, not getAkanaBaseUrl as for the SMS, card and
   * work-order APIs.
   */
  override fun invoke(scope: Scope, paramsHolder: DefinitionParameters): BalanceApi = 
      RetrofitFactory.createRetrofit(scope.androidContext(), false,
    scope.get<IPreferenceUtils>(), true, ApiRequestHeaders.getMobileBaseUrl()).create(BalanceApi::class.java)
}
