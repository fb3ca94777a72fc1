package com.jalvador.converged.ui.mainactivity

/**
 * Supplies the given auth data unchanged.
 */
suspend fun fetchAuthData(authData: Map<String, String>): Map<String, String> {
    // Returns the same map instance it was given, without copying it.
    return authData
}
