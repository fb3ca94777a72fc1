/*
 * Builds a TopUpApi for Koin by creating a Retrofit client from the Android context and the
 * IPreferenceUtils resolved from the same scope, then having Retrofit generate the interface
 * implementation.
 */
package com.jalvador.converged.di

import com.jalvador.converged.util.IPreferenceUtils
import network.RetrofitFactory
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import api.TopUpApi
import retrofit2.Retrofit

class TopUpApiFactory : Function2<Scope, DefinitionParameters, TopUpApi> {
    /**
     * Runs on every TopUpApi lookup, since TopUpApi is registered with factory, so each lookup
     * calls RetrofitFactory.createRetrofit again.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TopUpApi {
        // The two false flags are passed by position, so check RetrofitFactory.createRetrofit's
        // parameter order before changing either.
        val retrofit: Retrofit = RetrofitFactory.createRetrofit(
            scope.androidContext(),
            false,
            scope.get<IPreferenceUtils>(null, null),
            false
        )
        return retrofit.create(TopUpApi::class.java)
    }

    companion object {
        val INSTANCE: TopUpApiFactory = TopUpApiFactory()
    }
}
