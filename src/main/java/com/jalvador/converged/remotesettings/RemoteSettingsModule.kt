/*
 * Registers FirebaseRemoteSettings as the single RemoteSettings instance, built from an injected
 * FirebaseRemoteConfig.
 */
package com.jalvador.converged.remotesettings

import org.koin.dsl.module
import settings.RemoteSettings

val remoteSettingsModule = module {
    single<RemoteSettings> {
        FirebaseRemoteSettings(get())
    }
}
