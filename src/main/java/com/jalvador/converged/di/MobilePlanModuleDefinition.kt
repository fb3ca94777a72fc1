/*
 * Registers the mobile plan view model, injecting dispatchers, a ChatWriter, remote config and
 * preferences.
 */
package com.jalvador.converged.di

import com.jalvador.converged.ui.plan.MobilePlanViewModel
import com.jalvador.converged.util.IPreferenceUtils
import app.converged.api.RemoteConfigRepository
import kotlinx.coroutines.Dispatchers
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import app.storage.ChatWriter

val mobilePlanModule = module {
    // factory builds a new ChatWriter on every resolution, so each view model instance gets its
    // own.
    factory { ChatWriter() }
    viewModel {
        MobilePlanViewModel(
            Dispatchers.Main,
            Dispatchers.IO,
            get<ChatWriter>(),
            get<RemoteConfigRepository>(),
            get<IPreferenceUtils>()
        )
    }
}
