/*
 * A base for preference classes that holds a SharedPreferences handle set by subclasses and reads
 * stored log sets.
 */
package app.prefs

import android.content.SharedPreferences
import app.logging.EvdeDex

internal open class BasePreferences {

    companion object
    internal var prefs: SharedPreferences? = null

    /**
     * For example, buildKey("a", "p") gives "p::a".
     */
    fun buildKey(name: String, keyPrefix: String): String {
        return keyPrefix + "::" + name
    }

    fun loadLogs(key: String): MutableSet<String>? {
        EvdeDex.debug(
            "LogPreferences",
            "Return logs from preferences",
            null
        )
        // Returns null when prefs is unset or the key is absent.
        return prefs?.getStringSet(key, null)
    }
}
