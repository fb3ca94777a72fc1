/*
 * Koin module that registers singletons for the tile mappers, the Gson provider, the tile
 * repository and both repository holders.
 */
package com.jalvador.converged.help.tiles

import org.koin.dsl.module
import util.text.GsonProvider
import util.text.HelpRepositories
import util.text.HelpRepositoryBundle
import util.text.HelpTileRepository
import util.text.HelpTileUiMapper
import util.text.HelpTopicMapper

val helpTilesModule = module {

    single { HelpTopicMapper() }
    single { HelpTileUiMapper() }
    single { GsonProvider(get()) }

    // This is registered under the interface type, so injections of HelpTileRepository receive
    // this instance.
    single<HelpTileRepository> { FirebaseHelpTileRepository(get(), get(), get()) }

    single { HelpRepositories(get(), get()) }
    single { HelpRepositoryBundle(get(), get()) }
}
