package com.jalvador.converged.ui.mainactivity

/**
 * Supplies the given auth data unchanged.
 */
suspend fun mapAuthData(authData: Map<String, String>): Map<String, String> {
    // Returns the same map instance it was given; nothing is actually remapped.
    return authData
}
