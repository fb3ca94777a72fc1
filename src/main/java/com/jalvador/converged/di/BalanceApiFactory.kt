package com.jalvador.converged.di

import api.BalanceApi
import apiclient.ApiClientFactory
import apifactory.RetrofitFactory
import flow.d_2
import com.jalvador.converged.util.IPreferenceUtils
import app.api.headers.ApiRequestHeaders
import org.koin.core.scope.Scope
import ql.a_2

internal object BalanceApiFactory : Function2<Scope, a_2, BalanceApi> {
  /**
   * The base URL comes from getMobileBaseUrl, not getAkanaBaseUrl as for the SMS, card and
   * work-order APIs. A non-BalanceApi result fails the cast.
   */
  override fun invoke(scope: Scope, paramsHolder: a_2): BalanceApi = 
      RetrofitFactory.createApi(ApiClientFactory.createRetrofit(d_2.c(scope), false,
    scope.a(IPreferenceUtils::class, null, null), true, ApiRequestHeaders.getMobileBaseUrl()),
    "retrofit", BalanceApi::class.java, "retrofit.create(MobileApi::class.java)") as BalanceApi
}
