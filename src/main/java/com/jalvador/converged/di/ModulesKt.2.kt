package com.jalvador.converged.di

import model.cache.DashboardCaches
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.notifications.InternalPushNotification
import com.jalvador.converged.notifications.PushNotificationManager
import com.jalvador.converged.notifications.PushNotificationProvider
import com.jalvador.converged.repository.ConfigRepository
import com.jalvador.converged.ui.appointment.AppointmentDetailsViewModel
import com.jalvador.converged.ui.bills.cable.history.BillHistoryViewModel
import com.jalvador.converged.util.CryptoUtil
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.PreferenceUtils
import kotlinx.coroutines.Dispatchers
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import repository.AccountBillApi
import app.converged.api.CableBillRepository
import app.converged.api.OAuthSessionStore
import repository.OAuthTokenRepository
import app.converged.api.RemoteConfigRepository
import storage.OAuthTokenStorage

/**
 * Each module is declared with override = true, so a later module that redefines a type replaces
 * the earlier definition instead of failing at startup.
 */
val applicationModule = module(override = true) {
    // A new ConfigRepository is built on every lookup, so it holds no state shared between
    // callers.
    factory<RemoteConfigRepository> { ConfigRepository() }
    // One PreferenceUtils for the whole app, tied to the application context.
    single<IPreferenceUtils> { PreferenceUtils(androidContext()) }
    // This is resolved on first lookup, so JalvaDorApp's instance must already exist by then.
    single<DashboardCaches> { JalvaDorApp.instance.apiCache }
    single<InternalPushNotification> {
        // An instance already stored in PushNotificationProvider is reused, so code that reaches
        // it outside Koin gets the same object.
        val context = androidContext()
        val preferenceUtils = get<IPreferenceUtils>()
        // The push notification instance is created once and shared afterwards.
        if (PushNotificationProvider.instance == null) {
            PushNotificationProvider.instance = PushNotificationManager(context, preferenceUtils)
        }
        // The cast throws if the stored instance is not an InternalPushNotification.
        PushNotificationProvider.instance as InternalPushNotification
    }
    // This uses the same IPreferenceUtils singleton as the rest of the module.
    single<CryptoUtil> { CryptoUtil(get<IPreferenceUtils>()) }
}
val firebaseModule = module(override = true, moduleDeclaration = firebaseModuleDeclaration)

val mainCableModule = module(override = true, moduleDeclaration = mainCableModuleDeclaration)

val helpModule = module(override = true, moduleDeclaration = helpModuleDeclaration)

val moreModule = module(override = true, moduleDeclaration = moreModuleDeclaration)

val notificationPreferencesModule =
    module(override = true, moduleDeclaration = notificationPreferencesModuleDeclaration)

val helpCategoriesModule =
    module(override = true, moduleDeclaration = helpCategoriesModuleDeclaration)

val topUpModule = module(override = true, moduleDeclaration = topUpModuleDeclaration)

val offeringsModule = module(override = true, moduleDeclaration = offeringsModuleDeclaration)

val buyAddonModule = module(override = true, moduleDeclaration = buyAddonModuleDeclaration)

val setSubscriberNameModule =
    module(override = true, moduleDeclaration = setSubscriberNameModuleDeclaration)

val ordersAppointmentModule =
    module(override = true, moduleDeclaration = ordersAppointmentModuleDeclaration)

val orderDetailsViewModel = module(override = true, moduleDeclaration = orderDetailsModuleDeclaration)

val billHistoryModule = module(override = true) {
    // These are factories, so each lookup builds new objects, and each OAuthTokenRepository gets
    // its own OAuthTokenStorage.
    factory<AccountBillApi> { CableBillRepository(get()) }
    factory { OAuthTokenStorage() }
    factory<OAuthSessionStore> { OAuthTokenRepository(get<OAuthTokenStorage>()) }
    // The constructor argument is resolved by its type from this graph.
    viewModel { BillHistoryViewModel(dependencyInjector = get()) }
}

val mobileBillHistoryModule =
    module(override = true, moduleDeclaration = mobileBillHistoryModuleDeclaration)

val mobileBillChargesModule =
    module(override = true, moduleDeclaration = mobileBillChargesModuleDeclaration)

val mobileUpcomingChargesModule =
    module(override = true, moduleDeclaration = mobileUpcomingChargesModuleDeclaration)

val chargeDetailModule = module(override = true, moduleDeclaration = chargeDetailModuleDeclaration)

val mobileBillsModule = module(override = true, moduleDeclaration = mobileBillsModuleDeclaration)

val onboardingModule = module(override = true, moduleDeclaration = onboardingModuleDeclaration)

val mobileHomeModule = module(override = true, moduleDeclaration = mobileHomeModuleDeclaration)

val cableHomeModule = module(override = true, moduleDeclaration = cableHomeModuleDeclaration)

val diagnosticProblemModule =
    module(override = true, moduleDeclaration = diagnosticProblemModuleDeclaration)

val diagnosticResultsModule =
    module(override = true, moduleDeclaration = diagnosticResultsModuleDeclaration)

val appointmentDetailsModule = module(override = true) {
    viewModel {
        // The dispatchers are passed in as arguments, main first and IO second, rather than being
        // chosen inside the view model.
        AppointmentDetailsViewModel(Dispatchers.Main, Dispatchers.IO, get())
    }
}

val diagnosticsModule = module(override = true, moduleDeclaration = diagnosticsModuleDeclaration)

val manageUserModule = module(override = true, moduleDeclaration = manageUserModuleDeclaration)

val mobileBillingModule =
    module(override = true, moduleDeclaration = mobileBillingModuleDeclaration)

val mfaVerifyModule = module(override = true, moduleDeclaration = mfaVerifyModuleDeclaration)

val mobilePlanChangeModule =
    module(override = true, moduleDeclaration = mobilePlanChangeModuleDeclaration)

val mobilePlanModule = module(override = true, moduleDeclaration = mobilePlanModuleDeclaration)

val mobileServicesModule =
    module(override = true, moduleDeclaration = mobileServicesModuleDeclaration)

val splashModule = module(override = true, moduleDeclaration = splashModuleDeclaration)

val statusModule = module(override = true, moduleDeclaration = statusModuleDeclaration)

val paygModule = module(override = true, moduleDeclaration = paygModuleDeclaration)

val endpointsModule = module(override = true, moduleDeclaration = endpointsModuleDeclaration)
