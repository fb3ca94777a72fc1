/*
 * Keeps each name's logged events as a string set in its own preferences file. It caches the set
 * in memory and writes the whole set back on every store. Before initPrefs runs, storing only
 * updates the cache.
 */
package app.prefs

import android.content.Context
import app.logging.EvdeDex

internal open class LogPreferences : BasePreferences() {
    internal var storedLogs = HashSet<String>()

    fun storeLog(event: String, name: String) {
        // The stored set is loaded only while the cache is empty, so the first store merges with
        // earlier events.
        if (storedLogs.isEmpty()) {
            this.loadLogs(buildKey(name, LOG_SERVICE_TYPE_EVENT_MANAGER))?.let {
                if (it.isNotEmpty())
                    storedLogs = HashSet(it)
            }
        }
        storedLogs.add(event)
        val key = buildKey(name, LOG_SERVICE_TYPE_EVENT_MANAGER)
        EvdeDex.debug(
            "LogPreferences",
            "Storing logs in preferences",
            null
        )
        prefs?.edit()?.putStringSet(key, storedLogs)?.apply()
    }

    fun initPrefs(context: Context) {
        // Repeated calls keep the first handle.
        if (prefs == null) {
            EvdeDex.info(
                "LogPreferences",
                "Initializing log preferences....",
                null
            )
            prefs = context.getSharedPreferences(LOG_PREFS_FILE, Context.MODE_PRIVATE)
        }
    }

    companion object {
        private const val LOG_PREFS_FILE = "lp_log_shared_pref"
        private const val LOG_SERVICE_TYPE_EVENT_MANAGER = "log_service_type_event_manager"
    }
}
