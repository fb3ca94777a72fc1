/*
 * Declares the help feature's Koin modules: one inline module that registers the help view model
 * and the external-device help URL classes, plus the tiles and notifications modules, gathered
 * into one list so they can be loaded together.
 */
package com.jalvador.converged.help

import com.jalvador.converged.help.notification.helpNotificationsModule
import com.jalvador.converged.help.tiles.helpTilesModule
import helpurl.ExternalDeviceHelpUrlRetriever
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val modules: List<Module> = listOf(
    module {
        // Each get() resolves its argument from Koin by type, so every one of these dependencies
        // must be registered in a loaded module or creating the view model fails at runtime.
        viewModel {
            NewHelpViewModel(
                helpTileUiMapper = get(),
                accountUiMapper = get(),
                evsaTixUiMapper = get(),
                closeEvsaTixUseCase = get(),
                getMainHelpTilesUseCase = get(),
                getEvsaTixUseCase = get(),
                getAccountsUseCase = get(),
                getPopularHelpTilesUseCase = get(),
                getExternalDeviceHelpUrlUseCase = get(),
                getAccountTypeUseCase = get(),
                tracker = get())
        }
        single { ExternalDeviceHelpUrlRetriever(get()) }
        // The two get() calls resolve the retriever registered just above and a
        // DeviceModelIdRetriever, which has to be registered in some loaded module.
        single { GetExternalDeviceHelpUrlUseCase(get(), get()) }
    },
    helpTilesModule,
    helpNotificationsModule
)
