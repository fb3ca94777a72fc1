/*
 * Koin definition that creates the OfferingsApi Retrofit service. The Retrofit instance comes from
 * RetrofitFactory, built with the Android context, one Koin-resolved dependency and two false
 * flags.
 */
package com.jalvador.converged.di

import api.OfferingsApi
import network.RetrofitFactory
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

internal val OfferingsApiDefinition: Definition<OfferingsApi> = {
    val retrofit = RetrofitFactory.createRetrofit(androidContext(), false, get(), false)
    retrofit.create(OfferingsApi::class.java)
}
