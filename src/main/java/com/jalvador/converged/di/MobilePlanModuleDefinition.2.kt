package com.jalvador.converged.di

import com.jalvador.converged.ui.plan.MobilePlanViewModel
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.PreferenceUtils
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import app.storage.ChatWriter

/**
 * Declarations here are resolved by type when this module is loaded into the Koin container.
 */
internal val mobilePlanModule = module {
    // factory builds a new ChatWriter on every resolution, so no state is shared between users.
    factory { ChatWriter() }

    // Bound as IPreferenceUtils, so consumers must ask for the interface type; requires
    // androidContext() registered at startup.
    single<IPreferenceUtils> { PreferenceUtils(androidContext()) }

    // Both get() calls resolve by constructor parameter type and fail at creation if unregistered.
    viewModel { MobilePlanViewModel(get(), get()) }
}
