/*
 * Exposes Firebase Remote Config values as flows that read a key again each time refreshData
 * signals new data. refreshData fetches and activates the config, logs any failure, and emits the
 * signal either way. Collectors therefore still receive the cached or default values when a fetch
 * fails.
 */
package com.jalvador.converged.remotesettings

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import logging.Logger
import settings.RemoteSettings

class FirebaseRemoteSettings(private val firebaseRemoteConfig: FirebaseRemoteConfig) :
    RemoteSettings {

    /**
     * A replay of one lets late collectors get the latest signal at once; until the first refresh,
     * the getters emit nothing.
     */
    private val dataUpdates =
        MutableSharedFlow<Unit>(replay = 1, onBufferOverflow = BufferOverflow.DROP_LATEST)

    override suspend fun refreshData() {
        coroutineScope {
            launch {
                try {
                    firebaseRemoteConfig.fetchAndActivate()
                        .await()
                } catch (e: Exception) {
                    Logger.error(e)
                }
                dataUpdates.emit(Unit)
            }
        }
    }

    override fun getBoolean(key: String): Flow<Boolean> {
        return dataUpdates.map { firebaseRemoteConfig.getBoolean(key) }
    }

    override fun getString(key: String): Flow<String> {
        return dataUpdates.map { firebaseRemoteConfig.getString(key) }
    }
}
