@file:JvmName("ModulesKt")

package com.jalvador.converged.di

import api.OfferingsApi
import com.jalvador.converged.ui.addonconfirm.BuyAddonViewModel
import com.jalvador.converged.ui.bills.cable.charges.detail.ChargeDetailViewModel
import com.jalvador.converged.ui.cablehome.CableHomeViewModel
import com.jalvador.converged.ui.diagnostics.DiagnosticProblemViewModel
import com.jalvador.converged.ui.diagnostics.results.DiagnosticResultsViewModel
import com.jalvador.converged.ui.mainactivity.datasource.IMobileLoginDataSource
import com.jalvador.converged.ui.mainactivity.datasource.MobileLoginDataSource
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.PreferenceUtils
import kotlinx.coroutines.Dispatchers
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import app.converged.api.BillApi
import repository.BillApiImpl
import app.converged.api.MobileLoginRepository
import app.converged.api.MobileLoginRepositoryImpl
import app.converged.api.OAuthSessionStore
import repository.OAuthSessionStoreImpl
import app.converged.api.OfferingsRepository
import repository.OfferingsRepositoryImpl
import storage.OAuthTokenRepository

/**
 * Every binding here is a factory, so each get() builds a fresh instance and nothing, including
 * OAuthSessionStore, is shared between view models.
 */
val buyAddonModule = module {
    factory<OfferingsApi> { OfferingsApi() }
    // chargeDetailModule declares the same OAuthSessionStore binding, so loading both modules
    // declares it twice.
    factory<OAuthSessionStore> { OAuthSessionStoreImpl(get()) }
    factory<OfferingsRepository> { OfferingsRepositoryImpl(get()) }
    // androidContext() only resolves if a context was registered when Koin was started.
    factory<IPreferenceUtils> { PreferenceUtils(androidContext()) }
    factory<IMobileLoginDataSource> { MobileLoginDataSource(get()) }
    factory<MobileLoginRepository> { MobileLoginRepositoryImpl(get(), get()) }
    viewModel {
        // Each get() resolves by its constructor parameter's type; dispatchers are passed as
        // arguments so a test module can supply others.
        BuyAddonViewModel(get(), get(), Dispatchers.Main, Dispatchers.IO, get(), get())
    }
}

val cableHomeModule = module {
    viewModel {
        // All eight arguments must come from other loaded modules; a missing one fails only when
        // this view model is first created.
        CableHomeViewModel(get(), get(), get(), get(), get(), get(), get(), get())
    }
}

val chargeDetailModule = module {
    factory<BillApi> { BillApiImpl(get()) }
    factory { OAuthTokenRepository() }
    factory<OAuthSessionStore> { OAuthSessionStoreImpl(get()) }
    viewModel {
        ChargeDetailViewModel(Dispatchers.Main, Dispatchers.IO, get(), get())
    }
}

val diagnosticProblemModule = module {
    viewModel {
        DiagnosticProblemViewModel(Dispatchers.Main, Dispatchers.IO, get())
    }
}

val diagnosticResultsModule = module {
    viewModel {
        DiagnosticResultsViewModel(androidApplication(), get())
    }
}
