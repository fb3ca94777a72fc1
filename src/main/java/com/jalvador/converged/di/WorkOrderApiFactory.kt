package com.jalvador.converged.di

import api.WorkOrderApi
import apiclient.ApiClientFactory
import apifactory.RetrofitFactory
import flow.d_2
import com.jalvador.converged.util.IPreferenceUtils
import app.api.headers.ApiRequestHeaders
import org.koin.core.scope.Scope
import ql.a_2

internal object WorkOrderApiFactory : Function2<Scope, a_2, WorkOrderApi> {
  /**
   * createRetrofit is called on every invocation. As for SmsApi and CardInfoApi, the base URL
   * comes from getAkanaBaseUrl.
   */
  override fun invoke(scope: Scope, paramsHolder: a_2): WorkOrderApi = 
      RetrofitFactory.createApi(ApiClientFactory.createRetrofit(d_2.c(scope), false,
    scope.a(IPreferenceUtils::class, null, null), true, ApiRequestHeaders.getAkanaBaseUrl()),
    "retrofit", WorkOrderApi::class.java, "retrofit.create(OrdersApi::class.java)") as WorkOrderApi
}
