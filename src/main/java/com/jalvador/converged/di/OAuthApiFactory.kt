package com.jalvador.converged.di

import api.OAuthApi
import apiclient.ApiClientFactory
import apifactory.RetrofitFactory
import flow.d_2
import com.jalvador.converged.util.IPreferenceUtils
import org.koin.core.scope.Scope
import ql.a_2

internal object OAuthApiFactory : Function2<Scope, a_2, OAuthApi> {
  /**
   * Unlike the other API factories, no base URL is passed to createRetrofit. The result must be an
   * OAuthApi or the cast fails.
   */
  override fun invoke(scope: Scope, paramsHolder: a_2): OAuthApi = 
      RetrofitFactory.createApi(ApiClientFactory.createRetrofit(d_2.c(scope), false,
    scope.a(IPreferenceUtils::class, null, null), true), "retrofit",
    OAuthApi::class.java, "retrofit.create(LoginApi::class.java)") as OAuthApi
}
