/*
 * Registers account and mobile-login classes as Koin singletons, each built once on first request,
 * with every get() filling a constructor argument by type.
 */
package com.jalvador.converged.account

import account.AccountFetcher
import account.AccountLoader
import account.AccountRepository
import account.AccountUiMapper
import com.jalvador.converged.ui.mainactivity.datasource.MobileLoginDataSource
import app.converged.api.MobileLoginRepositoryImpl
import app.storage.MobileTokenRepository
import org.koin.dsl.module
import di.Qualifiers

val accountModule = module {
    single<AccountRepository> {
        // The fifth argument resolves only from a definition registered under
        // Qualifiers.Dashboard.
        AccountRepositoryImpl(get(), get(), get(), get(), get(Qualifiers.Dashboard), get())
    }
    single {
        MobileTokenRepository()
    }
    single {
        MobileLoginDataSource(get<MobileTokenRepository>())
    }
    single {
        MobileLoginRepositoryImpl(get(),get())
    }
    single{
        AccountUiMapper()
    }
    single {
        AccountFetcher(get())
    }
    single {
        AccountLoader(get())
    }
}
