package flags

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.koin.dsl.module

/**
 * Feature flags set remotely. A flag is read from the remote configuration each time its flow is
 * collected, so a screen that collects on every start sees the latest fetched value.
 */
class DynamicFlagsStore(private val remoteConfig: FirebaseRemoteConfig) {

    /**
     * Emits the flag's current value. Flags are on/off switches, read as Boolean.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: String): Flow<T> = flow {
        emit(remoteConfig.getBoolean(key) as T)
    }
}

val dynamicFlagsModule = module {
    single { DynamicFlagsStore(FirebaseRemoteConfig.getInstance()) }
}
