package datastore

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.koin.dsl.module

/**
 * JSON documents set remotely. A value is read from the remote configuration each time its flow is
 * collected.
 */
class JsonStringsDataStore(private val remoteConfig: FirebaseRemoteConfig) {

    /** Emits the key's current JSON string (empty when the key is not set). */
    fun getValue(key: String): Flow<String> = flow {
        emit(remoteConfig.getString(key))
    }
}

val jsonStringsModule = module {
    single { JsonStringsDataStore(FirebaseRemoteConfig.getInstance()) }
}
