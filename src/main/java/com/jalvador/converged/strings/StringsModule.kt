/*
 * Binds one StringsProviderImpl as the StringsProvider singleton, created on first request.
 */
package com.jalvador.converged.strings

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import strings.StringsProvider
import strings.StringsProviderImpl

val stringsModule = module(createdAtStart = false, override = false) {
    // androidContext() needs Koin to have been started with an Android context.
    single<StringsProvider> { StringsProviderImpl(androidContext()) }
}
