/*
 * Creates a Retrofit-backed ManageUserApi from the Android context, the preferences and the Akana
 * base URL, with the same arguments as the ManageUserApi definition in manageUserModule.
 */
package com.jalvador.converged.di

import org.koin.android.ext.koin.androidContext

object MfaVerifyManageUserApiFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, api.ManageUserApi> {
   override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.DefinitionParameters): api.ManageUserApi = network.RetrofitFactory.createRetrofit(scope.androidContext(), false, scope.get<com.jalvador.converged.util.IPreferenceUtils>(), true, app.api.headers.ApiRequestHeaders.getAkanaBaseUrl()).create(api.ManageUserApi::class.java)
}
