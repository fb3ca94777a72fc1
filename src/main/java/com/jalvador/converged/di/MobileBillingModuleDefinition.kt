/*
 * Binds the charges API, aliased as MobileBillingApi, to a Retrofit service for the e-care domain.
 */
package com.jalvador.converged.di

import api.ChargesApi as MobileBillingApi
import com.jalvador.android.youraccount.R
import com.jalvador.converged.util.IPreferenceUtils
import network.RetrofitFactory
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val mobileBillingModule = module {
    // A new client is built on each resolution. The slash is appended because Retrofit rejects
    // base URLs that do not end in one.
    factory<MobileBillingApi> {
        // Retrofit client rooted at the e-care domain
        RetrofitFactory.createRetrofit(
            androidContext(),
            false,
            get<IPreferenceUtils>(),
            false,
            "${androidContext().getString(R.string.ecare_domain)}/"
        ).create(MobileBillingApi::class.java)
    }
}
