/*
 * Builds the OfferingsApi client for a Koin definition from a Retrofit instance set up with the
 * scope's Android context and preference utils.
 */
package com.jalvador.converged.di

import api.OfferingsApi
import com.jalvador.converged.util.IPreferenceUtils
import network.RetrofitFactory
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BuyAddonOfferingsApiCreator : (Scope, DefinitionParameters) -> OfferingsApi {
    override fun invoke(
        scope: Scope,
        it: DefinitionParameters
    ): OfferingsApi {
        val retrofit = RetrofitFactory.createRetrofit(
            scope.androidContext(),
            false,
            scope.get<IPreferenceUtils>(),
            false
        )
        // Retrofit generates the OfferingsApi implementation from the interface's annotations, and
        // createRetrofit is called again on each invocation.
        return retrofit.create(OfferingsApi::class.java)
    }
}
