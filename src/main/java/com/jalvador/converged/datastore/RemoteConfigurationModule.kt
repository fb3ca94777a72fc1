/*
 * Wires remote configuration into Koin as singletons: the FirebaseRemoteConfig instance, plus a
 * store and a provider that share one ConfigDataSource.
 */
package com.jalvador.converged.datastore

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import datasource.ConfigDataSource
import org.koin.dsl.module
import remoteconfig.ConfigProvider
import remoteconfig.ConfigStore
import remoteconfig.RemoteConfigProvider
import remoteconfig.RemoteConfigStore

val remoteConfigurationModules = module {
    single { FirebaseRemoteConfig.getInstance() }
    // Bound to the interface type, so consumers must request ConfigStore, not RemoteConfigStore;
    // resolution throws if no ConfigDataSource definition exists.
    single<ConfigStore> { RemoteConfigStore(get<ConfigDataSource>()) }
    single<ConfigProvider> { RemoteConfigProvider(get<ConfigDataSource>()) }
}
