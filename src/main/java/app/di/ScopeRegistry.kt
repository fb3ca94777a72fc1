package app.di

import org.koin.core.Koin
import org.koin.core.scope.Scope
import org.koin.core.scope.ScopeDefinition

/**
 * Holds scope instances
 */
class ScopeRegistry(val koin: Koin) {
    var scopeDefinition: ScopeDefinition? = null

    // list of registed ScopeDefinition
    val scopeDefinitions = HashMap<String, ScopeDefinition>()

    // list of scope instances
    val scopes = HashMap<String, Scope>()

    // KoinContext root scope
    var _rootScope: Scope? = null
    /**
     * Throws IllegalStateException until _rootScope is assigned; read _rootScope directly to test
     * for one.
     */
    val rootScope: Scope get() = _rootScope ?: error("No root scope")
}
