/*
 * Builds the self-care diagnose API as a Retrofit proxy: RetrofitFactory gets the context,
 * preferences, two flags and the base URL from ApiRequestHeaders.
 */
package com.jalvador.converged.di

import api.SelfCareDiagnoseApi as SelfCareDiagnosticsAPI
import com.jalvador.converged.util.IPreferenceUtils
import app.api.headers.ApiRequestHeaders
import network.RetrofitFactory
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class SelfCareDiagnoseApiDefinition : (Scope, DefinitionParameters) -> SelfCareDiagnosticsAPI {
    override fun invoke(scope: Scope, params: DefinitionParameters): SelfCareDiagnosticsAPI {
        // The two booleans are positional and unnamed, so their order must match the
        // createRetrofit signature.
        val retrofit = RetrofitFactory.createRetrofit(
            scope.androidContext(),
            false,
            scope.get<IPreferenceUtils>(),
            true,
            ApiRequestHeaders.getAkanaBaseUrl(),
        )
        return retrofit.create(SelfCareDiagnosticsAPI::class.java)
    }
}
