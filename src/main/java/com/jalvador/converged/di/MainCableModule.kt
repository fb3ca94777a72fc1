/*
 * Registers on a caller-supplied Koin module how to build the login and token chain, the Retrofit
 * service interfaces, the repositories exposed through API types and the storage writers. Each is
 * keyed by the type consumers request. Nothing is constructed here. Every declaration is a
 * factory, so each get builds a new instance and resolves that instance's own dependencies at that
 * moment. Registration order therefore does not matter, and an unbound dependency only fails when
 * a type needing it is first requested. MainCableModule must be invoked on the module before that
 * module is loaded into Koin.
 */
package com.jalvador.converged.di

import app.converged.api.DashboardCache
import org.koin.dsl.bind
import api.BalanceApi
import api.BillHistoryApi
import api.CardInfoApi
import api.DashboardApi
import api.ManageUserApi
import api.OAuthApi
import api.SmsApi
import api.WorkOrderApi
import com.jalvador.converged.repository.AuthenticationRepo
import com.jalvador.converged.repository.ManageUserRepo
import com.jalvador.converged.ui.mainactivity.datasource.IMobileLoginDataSource
import com.jalvador.converged.ui.mainactivity.datasource.MobileLoginDataSource
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.IResProvider
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import app.converged.api.ApiCacheStore
import app.converged.api.BalanceService
import app.converged.api.BillApi
import app.converged.api.ConvergedApi
import app.converged.api.ConvergedMarker
import app.converged.api.DeviceIdRepository
import app.converged.api.DeviceRegistrar
import app.converged.api.MobileLoginRepository
import app.converged.api.MobileLoginRepositoryImpl
import app.converged.api.OAuthSessionStore
import app.converged.api.OAuthTokenService
import app.converged.api.SmsServiceApi
import app.converged.api.SpendCapApi
import app.api.headers.ApiRequestHeaders
import network.RetrofitFactory
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition
import org.koin.core.module.Module
import app.storage.AccountWriter
import app.storage.BalanceDao
import app.storage.MobileTokenRepository
import api.SpendCapService
import app.storage.NotificationWriter
import app.storage.OAuthTokenRepository
import app.storage.SettingsWriter
import app.storage.TokenWriter

/**
 * Declares the cable part's definitions on the given Koin module; all are factories except the preferences singleton.
 */
object MainCableModule : (Module) -> Unit {
    /**
     * Each pair below builds a definition, then registers it under the type passed to factory.
     * That type can differ from what the definition constructs, and only the registered type can
     * be requested.
     */
    override fun invoke(module: Module) {
        val definition = OAuthApiFactory
        module.factory<OAuthApi>(definition = definition)

        val definition2 = OAuthTokenStoreFactory
        module.factory<OAuthTokenRepository>(definition = definition2)

        // Resolving OAuthTokenService runs this lambda. Its get<MobileLoginRepository>() builds a
        // new MobileLoginRepositoryImpl, which builds a MobileLoginDataSource, which builds a
        // MobileTokenRepository, because every link in that chain is a factory as well.
        val definition3: Definition<AuthenticationRepo> = {
            AuthenticationRepo(
                get<MobileLoginRepository>(),
                get<OAuthTokenRepository>(),
                get<IPreferenceUtils>(),
                get<IResProvider>(),
                get<OAuthSessionStore>()
            )
        }

        // AuthenticationRepo is reachable only as OAuthTokenService. A get<AuthenticationRepo>()
        // does not match this definition.
        module.factory<OAuthTokenService>(definition = definition3)

        val definition4: Definition<MobileLoginDataSource> = {
            MobileLoginDataSource(get<MobileTokenRepository>())
        }
        // Registered under the interface because definition5 asks for IMobileLoginDataSource, not
        // the concrete class.
        module.factory<IMobileLoginDataSource>(definition = definition4)

        val definition5: Definition<MobileLoginRepositoryImpl> = {
            MobileLoginRepositoryImpl(get<OAuthApi>(), get<IMobileLoginDataSource>())
        }
        module.factory<MobileLoginRepository>(definition = definition5)

        val definition6: Definition<DeviceIdRepository> = {
            DeviceIdRepository(get<IPreferenceUtils>())
        }
        // DeviceIdRepository is visible only as DeviceRegistrar. The preferences it wraps are
        // fetched anew each time it is requested.
        module.factory<DeviceRegistrar>(definition = definition6)

        val definition7: Definition<MobileTokenRepository> = {
            MobileTokenRepository()
        }
        module.factory<MobileTokenRepository>(definition = definition7)

        // Each resolution calls createRetrofit again, reading the Akana base URL at that moment.
        // It uses the same arguments as DashboardApi below; the two differ only in the interface
        // Retrofit creates.
        val definition8: Definition<BillHistoryApi> = {
            RetrofitFactory.createRetrofit(
                androidContext(), false, get<IPreferenceUtils>(), true, ApiRequestHeaders.getAkanaBaseUrl()
            )
                .create(BillHistoryApi::class.java)
        }
        module.factory<BillHistoryApi>(definition = definition8)

        val definition9: Definition<DashboardApi> = {
            RetrofitFactory.createRetrofit(
                androidContext(), false, get<IPreferenceUtils>(), true, ApiRequestHeaders.getAkanaBaseUrl()
            ).create(DashboardApi::class.java)
        }
        module.factory<DashboardApi>(definition = definition9)

        val definition10 = BalanceApiFactory
        module.factory<BalanceApi>(definition = definition10)

        val definition11 = SmsApiFactory
        module.factory<SmsApi>(definition = definition11)

        val definition12 = CardInfoApiFactory
        module.factory<CardInfoApi>(definition = definition12)

        val definition13 = WorkOrderApiFactory
        module.factory<WorkOrderApi>(definition = definition13)

        val definition14 = MobileRepositoryFactory
        module.factory<ConvergedMarker>(definition = definition14)

        val definition15 = ViewBillRepositoryFactory
        module.factory<BillApi>(definition = definition15)

        // Same key split applies to CardInfoApi and WorkOrderApi below. Each get must name the
        // package whose type it wants, or it resolves the other binding.
        val definition16 = DashboardRepositoryFactory
        // The app.converged.api package is written out because the imported api.DashboardApi already takes the
        // simple name, and the two are separate bindings.
        module.factory<app.converged.api.DashboardApi>(definition = definition16)

        val definition17 = MobileBalanceRepositoryFactory
        module.factory<BalanceService>(definition = definition17)

        val definition18 = SpendCapRepositoryFactory
        module.factory<SpendCapApi>(definition = definition18)

        val definition19 = SmsServiceRepositoryFactory
        module.factory<SmsServiceApi>(definition = definition19)

        val definition20 = CardInfoRepositoryFactory
        module.factory<app.converged.api.CardInfoApi>(definition = definition20)

        val definition21 = WorkOrdersRepositoryFactory
        module.factory<app.converged.api.WorkOrderApi>(definition = definition21)

        // The storage writers and DAO are factories too, so callers holding two of them hold
        // separate instances.
        val definition22 = AccountWriterFactory
        module.factory<AccountWriter>(definition = definition22)

        val definition23 = SettingsWriterFactory
        module.factory<SettingsWriter>(definition = definition23)

        val definition24 = BalanceDaoFactory
        module.factory<BalanceDao>(definition = definition24)

        val definition25 = TokenWriterFactory
        module.factory<TokenWriter>(definition = definition25)

        val definition26 = ApiCacheStoreFactory.INSTANCE
        // bind lets get<DashboardCache>() use this same definition. Being a factory, a lookup by
        // ApiCacheStore and one by DashboardCache still return different instances.
        module.factory<ApiCacheStore>(definition = definition26) bind DashboardCache::class

        val definition27 = RemoteConfigHelperFactory
        module.factory<RemoteConfigHelper>(definition = definition27)

        // Unlike the two Akana services above, this uses the mobile base URL and passes false as
        // createRetrofit's fourth argument.
        val definition28: Definition<SpendCapService> = {
            RetrofitFactory.createRetrofit(androidContext(), false, get<IPreferenceUtils>(), false,
                ApiRequestHeaders.getMobileBaseUrl()).create(SpendCapService::class.java)
        }
        module.factory<SpendCapService>(definition = definition28)

        val definition29 = OAuthTokenRepositoryFactory
        // OAuthSessionStore is a separate key from OAuthTokenRepository above. AuthenticationRepo
        // requests both, so it receives one instance from each definition.
        module.factory<OAuthSessionStore>(definition = definition29)

        val definition30: Definition<NotificationWriter> = {
            NotificationWriter()
        }
        module.factory<NotificationWriter>(definition = definition30)

        // ManageUserRepo is reachable only as ConvergedApi. Nothing in this function binds
        // ManageUserApi, so resolving ConvergedApi fails unless another loaded module provides it.
        val definition31: Definition<ManageUserRepo> = {
            ManageUserRepo(get<ManageUserApi>())
        }
        module.factory<ConvergedApi>(definition = definition31)
    }
}
