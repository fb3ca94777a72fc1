package com.jalvador.converged.di

import api.SetSubscriberNameApi
import com.jalvador.converged.ui.mainactivity.datasource.IMobileLoginDataSource
import com.jalvador.converged.ui.mainactivity.datasource.MobileLoginDataSource
import com.jalvador.converged.ui.orderappointments.OrderAppointmentViewModel
import com.jalvador.converged.ui.services.payg.PaygControlsViewModel
import com.jalvador.converged.ui.splash.SplashViewModel
import com.jalvador.converged.ui.status.StatusViewModel
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.PreferenceUtils
import contentcards.ContentCardsManager
import app.braze.ContentCardsService
import kotlinx.coroutines.Dispatchers
import network.RetrofitFactory
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import app.converged.api.BasicUrlApi
import app.converged.api.FeatureToggle
import app.converged.api.LoginStateRepository
import app.converged.api.MobileLoginRepository
import app.converged.api.MobileLoginRepositoryImpl
import app.converged.api.OAuthSessionStore
import repository.OAuthSessionStoreImpl
import app.converged.api.SetSubscriberNameRepository
import app.converged.api.WorkOrderApi
import storage.OAuthTokenRepository
import app.storage.SettingsWriter

val ordersAppointmentModule = module {
    factory<WorkOrderApi> { workOrderApiFactory() }
    factory { OAuthTokenRepository() }
    factory<OAuthSessionStore> { OAuthSessionStoreImpl(get()) }
    factory<IPreferenceUtils> { PreferenceUtils(androidContext()) }
    viewModel {
        // Both dispatchers share one type, so swapping Main and IO still compiles but moves work
        // onto the wrong thread.
        OrderAppointmentViewModel(
            get(),
            Dispatchers.Main,
            Dispatchers.IO,
            get(),
            get(),
            get()
        )
    }
}

val paygModule = module {
    // single keeps one ContentCardsManager for the app's lifetime; the factory bindings here build
    // a new instance on every get().
    single<ContentCardsService> {
        ContentCardsManager(
            androidContext(),
            get()
        )
    }

    viewModel {
        PaygControlsViewModel(
            get()
        )
    }
}

val setSubscriberNameModule = module {
    factory<SetSubscriberNameApi> {
        // Being a factory, every injection of SetSubscriberNameApi builds a fresh Retrofit client.
        RetrofitFactory.createRetrofit(androidContext(), false, get(), false)
            .create(SetSubscriberNameApi::class.java)
    }
    factory<BasicUrlApi> { SetSubscriberNameRepository(get()) }
    // Same bindings as in ordersAppointmentModule; keep them identical so either definition
    // resolves alike.
    factory<OAuthSessionStore> { OAuthSessionStoreImpl(get()) }
    factory<IPreferenceUtils> { PreferenceUtils(androidContext()) }
    factory<IMobileLoginDataSource> { MobileLoginDataSource(get()) }
    factory<MobileLoginRepository> { MobileLoginRepositoryImpl(get(), get()) }
}

val splashModule = module {
    // Built directly rather than through get(), so these never use the OAuthTokenRepository
    // binding.
    factory<FeatureToggle> { LoginStateRepository(SettingsWriter(), OAuthTokenRepository()) }
    viewModel { SplashViewModel(get(), get()) }
}

val statusModule = module {
    viewModel {
        StatusViewModel(
            get(),
            get()
        )
    }
}
