/*
 * Logs structured-content messages to Android Log. Before that, each registered listener receives
 * the level and message in insertion order. Only the Log call gets the tag.
 */
package logger

import android.util.Log
import com.evdedex.lp_structured_content.logger.SCLogLevel

object StructuredContentLogger {

    /**
     * Public and mutable, so callers register listeners by adding to it directly.
     */
    val listeners = ArrayList<LogListener>()

    fun debug(tag: String?, message: String) {
        listeners.forEach {
            it.log(SCLogLevel.DEBUG, message)
        }
        Log.d(tag, message)
    }

    fun error(tag: String?, message: String) {
        listeners.forEach {
            it.log(SCLogLevel.ERROR, message)
        }
        Log.e(tag, message)
    }

    fun warning(tag: String?, message: String) {
        listeners.forEach {
            it.log(SCLogLevel.WARNING, message)
        }
        Log.w(tag, message)
    }
}
