/*
 * Koin module wiring the notification feature: each binding is a single, created once per
 * container on first request, with get() resolving constructor arguments by type from this or
 * other loaded modules.
 */
package com.jalvador.converged.help.notification

import evsatix.GsonProvider
import evsatix.EvsaTixMapper
import evsatix.EvsaTixPreferences
import evsatix.EvsaTixClosedStore
import evsatix.EvsaTixRetriever
import evsatix.EvsaTixUiMapper
import evsatix.EvsaTixUseCase
import org.koin.dsl.module

val helpNotificationsModule = module {
    single { GsonProvider(get()) }
    single { EvsaTixMapper() }
    single { EvsaTixUiMapper() }
    // Anything asking for EvsaTixRetriever receives the Firebase implementation.
    single<EvsaTixRetriever> {
        FirebaseEvsaTixRetriever(
            get(),
            get(),
            get(),
            get()
        )
    }
    single<EvsaTixClosedStore> { EvsaTixPreferences(get(), get()) }
    single {
        EvsaTixUseCase(
            evsaTixRetriever = get(),
            timeProvider = get(),
            accountTypeUseCase = get()
        )
    }
    single {
        CloseEvsaTixUseCase(
            get(),
            get()
        )
    }
}
