package com.jalvador.converged.di

import api.SmsApi
import apiclient.ApiClientFactory
import apifactory.RetrofitFactory
import flow.d_2
import com.jalvador.converged.util.IPreferenceUtils
import app.api.headers.ApiRequestHeaders
import org.koin.core.scope.Scope
import ql.a_2

internal object SmsApiFactory : Function2<Scope, a_2, SmsApi> {
  /**
   * Shares getAkanaBaseUrl with CardInfoApi and WorkOrderApi. If createApi returns anything but an
   * SmsApi, the cast fails.
   */
  override fun invoke(scope: Scope, paramsHolder: a_2): SmsApi = 
      RetrofitFactory.createApi(ApiClientFactory.createRetrofit(d_2.c(scope), false,
    scope.a(IPreferenceUtils::class, null, null), true, ApiRequestHeaders.getAkanaBaseUrl()),
    "retrofit", SmsApi::class.java, "retrofit.create(ServiceApi::class.java)") as SmsApi
}
