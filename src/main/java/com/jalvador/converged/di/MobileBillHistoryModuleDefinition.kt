/*
 * Tells Koin how to build the bill-history view model: the main and IO dispatchers come first,
 * then six collaborators resolved from the container by type.
 */
package com.jalvador.converged.di

import com.jalvador.converged.ui.bills.mobile.history.MobileBillHistoryViewModel
import com.jalvador.converged.util.IPreferenceUtils
import app.converged.api.BillingApi
import app.converged.api.DashboardCache
import app.converged.api.DeviceRegistrar
import app.converged.api.OAuthTokenService
import kotlinx.coroutines.Dispatchers
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import app.storage.MobileTokenRepository

val mobileBillHistoryModule = module {
    viewModel {
        // Arguments are positional, so their order must match the constructor. BillingApi is bound
        // in mobileBillsModule, so that module must be loaded alongside this one.
        MobileBillHistoryViewModel(
            Dispatchers.Main,
            Dispatchers.IO,
            get<BillingApi>(),
            get<OAuthTokenService>(),
            get<DashboardCache>(),
            get<DeviceRegistrar>(),
            get<MobileTokenRepository>(),
            get<IPreferenceUtils>()
        )
    }
}
