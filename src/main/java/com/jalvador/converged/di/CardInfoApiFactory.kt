package com.jalvador.converged.di

import api.CardInfoApi
import apiclient.ApiClientFactory
import apifactory.RetrofitFactory
import flow.d_2
import com.jalvador.converged.util.IPreferenceUtils
import app.api.headers.ApiRequestHeaders
import org.koin.core.scope.Scope
import ql.a_2

internal object CardInfoApiFactory : Function2<Scope, a_2, CardInfoApi> {
  /**
   * Built exactly like SmsApi on getAkanaBaseUrl. Only the interface class and the trailing string
   * argument passed to createApi differ.
   */
  override fun invoke(scope: Scope, paramsHolder: a_2): CardInfoApi = 
      RetrofitFactory.createApi(ApiClientFactory.createRetrofit(d_2.c(scope), false,
    scope.a(IPreferenceUtils::class, null, null), true, ApiRequestHeaders.getAkanaBaseUrl()),
    "retrofit", CardInfoApi::class.java, "retrofit.create(GetCardInfoApi::class.java)") as CardInfoApi
}
