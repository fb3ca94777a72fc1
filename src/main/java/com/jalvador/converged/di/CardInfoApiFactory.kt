/*
 * Koin definition that builds a Retrofit client from the Android context and the IPreferenceUtils
 * binding, then creates the CardInfoApi implementation from it.
 */
package com.jalvador.converged.di

import api.CardInfoApi
import network.RetrofitFactory
import org.koin.android.ext.koin.androidContext
import com.jalvador.converged.util.IPreferenceUtils
import app.api.headers.ApiRequestHeaders
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * scope.androidContext() fails unless an Android context was given to Koin at startup.
 */
internal object CardInfoApiFactory : Function2<Scope, DefinitionParameters, CardInfoApi> {
  /**
   * Built exactly like SmsApi on getAkanaBaseUrl; only the interface class differs.
   */
  override fun invoke(scope: Scope, paramsHolder: DefinitionParameters): CardInfoApi = 
      RetrofitFactory.createRetrofit(scope.androidContext(), false,
    scope.get<IPreferenceUtils>(), true, ApiRequestHeaders.getAkanaBaseUrl()).create(CardInfoApi::class.java)
}
