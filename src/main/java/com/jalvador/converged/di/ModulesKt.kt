
/*
 * Declares the Koin modules that bind the app's repositories, network interfaces, utilities and
 * view models, so screens can resolve their dependencies by type. Each get() inside a definition
 * is answered by another binding when that definition is first resolved, not when the module
 * loads. A single binding is built once and shared, while factory and viewModel bindings build a
 * new object on each lookup.
 */
package com.jalvador.converged.di

import api.AccountBillApi
import api.OfferingsApi
import app.api.headers.ApiRequestHeaders
import app.braze.BrazeContentCardsManager
import app.braze.ContentCardsProvider
import app.braze.ContentCardsService
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.repository.ConfigRepository
import com.jalvador.converged.ui.addonconfirm.BuyAddonViewModel
import com.jalvador.converged.ui.appointment.AppointmentDetailsViewModel
import com.jalvador.converged.ui.bills.cable.charges.detail.ChargeDetailViewModel
import com.jalvador.converged.ui.bills.cable.history.BillHistoryViewModel
import com.jalvador.converged.ui.cablehome.CableHomeViewModel
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.diagnostics.DiagnosticProblemViewModel
import com.jalvador.converged.ui.diagnostics.results.DiagnosticResultsViewModel
import com.jalvador.converged.ui.onboarding.OnboardingViewModel
import com.jalvador.converged.ui.order.OrderDetailsViewModel
import com.jalvador.converged.util.CryptoUtil
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.IResProvider
import com.jalvador.converged.util.ResProvider
import java.lang.ref.WeakReference
import com.jalvador.converged.util.PreferenceUtils
import kotlinx.coroutines.Dispatchers
import model.cache.DashboardCaches
import network.RetrofitFactory
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import app.converged.api.CableBillRepository
import app.converged.api.RemoteConfigRepository

val applicationModule = module(override = true) {
    // A factory, so every lookup gets a new ConfigRepository.
    factory<RemoteConfigRepository> { ConfigRepository() }
    // A single, so ContentCardsService, CryptoUtil and every other get<IPreferenceUtils>() share
    // one preferences object.
    single<IPreferenceUtils> { PreferenceUtils(androidContext()) }
    // The context is held in a WeakReference, so a ResProvider does not keep it from being
    // collected, and a new provider is built on each lookup.
    factory<IResProvider> { ResProvider(WeakReference(androidContext())) }
    // This is resolved on first lookup, so JalvaDorApp's instance must already exist by then.
    single<DashboardCaches> { JalvaDorApp.instance.apiCache }
    single<ContentCardsService> {
        // An instance already stored in ContentCardsProvider is reused, so code that reaches
        // it outside Koin gets the same object.
        val context = androidContext()
        val preferenceUtils = get<IPreferenceUtils>()
        // The push notification instance is created once and shared afterwards.
        if (ContentCardsProvider.instance == null) {
            ContentCardsProvider.instance = BrazeContentCardsManager(context, preferenceUtils)
        }
        // The cast throws if the stored instance is not a ContentCardsService.
        ContentCardsProvider.instance as ContentCardsService
    }
    single<CryptoUtil> { CryptoUtil(get<IPreferenceUtils>()) }
    // The view models that take the whole injector get the application's one.
    single<DependencyInjector> { JalvaDorApp.instance.dependencyInjector }
}

val mainCableModule = module(override = true, moduleDeclaration = MainCableModule)

val helpModule = module(override = true, moduleDeclaration = HelpModuleInit)

val topUpModule = module(override = true, moduleDeclaration = TopUpModuleDefinition.INSTANCE)

/**
 * The offerings service and repository, and the screens that read or change the offerings.
 */
val offeringsModule = module(override = true) {
    factory<OfferingsApi>(definition = OfferingsApiDefinition)
    // This binds the OfferingsApi from app.converged.api, which is a distinct type from
    // api.OfferingsApi above, so Koin keeps the two bindings apart.
    factory<app.converged.api.OfferingsApi>(definition = OfferingsRepositoryDefinition)
    viewModel(definition = OfferingsViewModelDefinition)
    viewModel(definition = PlanUpgradeViewModelDefinition)
    viewModel(definition = ReviewPlanChangesViewModelDefinition)
}

/**
 * Unlike most modules above, this one lacks override = true, so in Koin 2 a second definition of
 * the same view model type makes loading fail.
 */
val buyAddonModule = module {
    viewModel {
        // Each get() is matched by its parameter type, and the main and IO dispatchers are passed
        // in directly rather than looked up.
        BuyAddonViewModel(get(), get(), Dispatchers.Main, Dispatchers.IO, get(), get())
    }
}

val orderDetailsViewModel = module(override = true) {
    viewModel { OrderDetailsViewModel(Dispatchers.Main, Dispatchers.IO, get()) }
}

val billHistoryModule = module(override = true) {
    factory<AccountBillApi> {
        // Builds a Retrofit client for the base URL from ApiRequestHeaders and creates the
        // AccountBillApi implementation from it, repeating this on every lookup.
        RetrofitFactory.createRetrofit(androidContext(), false, get<IPreferenceUtils>(), true, ApiRequestHeaders.getAkanaBaseUrl())
            .create(AccountBillApi::class.java)
    }
    // These are factories, so each lookup builds new objects.
    factory<app.converged.api.AccountBillApi> { CableBillRepository(get()) }
    // get() resolves to the application's DependencyInjector singleton from applicationModule.
    viewModel { BillHistoryViewModel(dependencyInjector = get()) }
}

val onboardingModule = module(override = true) {
    viewModel { OnboardingViewModel(get()) }
}

val cableHomeModule = module {
    viewModel {
        // All eight arguments are resolved by type when the view model is created, so each type
        // must be bound in a loaded module or creation fails.
        CableHomeViewModel(get(), get(), get(), get(), get(), get(), get(), get())
    }
}

val chargeDetailModule = module {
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
        // androidApplication() gives the Application instance and works only if Koin was started
        // with an Android context.
        DiagnosticResultsViewModel(androidApplication(), get())
    }
}

val appointmentDetailsModule = module(override = true) {
    viewModel {
        AppointmentDetailsViewModel(Dispatchers.Main, Dispatchers.IO, get())
    }
}
