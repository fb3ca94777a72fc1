/*
 * Wires the mobile bills screen: BillingApi is implemented by MobileBillingRepo, which combines
 * the charges and balance APIs, and the bills view model gets that repo plus dispatchers and
 * shared services. The charges API comes from mobileBillingModule, so both modules must be loaded
 * together.
 */
package com.jalvador.converged.di

import api.BalanceApi
import api.ChargesApi as MobileBillingApi
import com.jalvador.converged.repository.MobileBillingRepo
import com.jalvador.converged.ui.bills.mobile.MobileBillsViewModel
import com.jalvador.converged.util.IPreferenceUtils
import app.converged.api.BillingApi
import app.converged.api.DashboardCache
import app.converged.api.DeviceRegistrar
import app.converged.api.OAuthTokenService
import app.converged.api.RemoteConfigRepository
import kotlinx.coroutines.Dispatchers
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import app.storage.MobileTokenRepository

internal val mobileBillsModule = module {
    // factory gives each resolver a fresh repo, so the bills and bill-history view models never
    // share one instance.
    factory<BillingApi> {
        MobileBillingRepo(
            get<MobileBillingApi>(),
            get<BalanceApi>()
        )
    }
    viewModel {
        MobileBillsViewModel(
            Dispatchers.Main,
            Dispatchers.IO,
            get<BillingApi>(),
            get<IPreferenceUtils>(),
            get<MobileTokenRepository>(),
            get<DashboardCache>(),
            get<RemoteConfigRepository>(),
            get<OAuthTokenService>(),
            get<DeviceRegistrar>()
        )
    }
}
