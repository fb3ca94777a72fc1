/*
 * Accepts a Koin instance at construction without keeping it as a property.
 */
package app.di

import java.util.concurrent.ConcurrentHashMap
import org.koin.core.Koin

class ConcurrentInstanceStore(koin: Koin) {
    init {
        // Created but never stored
        ConcurrentHashMap<String, Any>()
    }
}
