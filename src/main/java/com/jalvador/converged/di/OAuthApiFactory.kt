/*
 * Koin definition that builds a Retrofit client from the Android context, the IPreferenceUtils
 * binding and the same two flags as the other API factories, and creates OAuthApi from it.
 */
package com.jalvador.converged.di

import api.OAuthApi
import network.RetrofitFactory
import org.koin.android.ext.koin.androidContext
import com.jalvador.converged.util.IPreferenceUtils
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

internal object OAuthApiFactory : Function2<Scope, DefinitionParameters, OAuthApi> {
  /**
   * Unlike the other API factories, no base URL is passed to createRetrofit.
   */
  override fun invoke(scope: Scope, paramsHolder: DefinitionParameters): OAuthApi = 
      RetrofitFactory.createRetrofit(scope.androidContext(), false,
    scope.get<IPreferenceUtils>(), true).create(OAuthApi::class.java)
}
