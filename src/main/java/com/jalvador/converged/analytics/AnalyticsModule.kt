/*
 * Binds Analytics to one shared FirebaseAnalyticsImpl in Koin.
 */
package com.jalvador.converged.analytics

import org.koin.dsl.module

val analyticsModule = module {
    single<Analytics> {
        FirebaseAnalyticsImpl()
    }
}
