/*
 * Koin definition that builds a Retrofit client from the Android context, the IPreferenceUtils
 * binding and two fixed flags, then creates the SmsApi implementation.
 */
package com.jalvador.converged.di

import api.SmsApi
import network.RetrofitFactory
import org.koin.android.ext.koin.androidContext
import com.jalvador.converged.util.IPreferenceUtils
import app.api.headers.ApiRequestHeaders
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * scope.androidContext() fails unless Koin was started with an Android context.
 */
internal object SmsApiFactory : Function2<Scope, DefinitionParameters, SmsApi> {
  /**
   * Shares getAkanaBaseUrl with CardInfoApi and WorkOrderApi.
   */
  override fun invoke(scope: Scope, paramsHolder: DefinitionParameters): SmsApi = 
      RetrofitFactory.createRetrofit(scope.androidContext(), false,
    scope.get<IPreferenceUtils>(), true, ApiRequestHeaders.getAkanaBaseUrl()).create(SmsApi::class.java)
}
