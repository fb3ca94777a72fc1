/*
 * Holds one log record and renders it as a timestamped text line. It falls back to a JVM date
 * formatter when Android's formatter class cannot be loaded.
 */
package app.logging

import android.text.format.DateFormat
import com.evdedex.infra.log.LogLevel
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Locale

internal data class LogEntry(val level: LogLevel, val tag: String, val message: String, val throwable: Throwable? = null) {
    /**
     * Declared in the body, so it is left out of data-class equality, and copy() gives a fresh
     * time.
     */
    val timestamp = System.currentTimeMillis()

    override fun toString(): String {
        // This is empty when there is no throwable; otherwise the trace starts on a new line after
        // the message.
        val stackTrace = throwable?.let {
            val sw = StringWriter()
            sw.write("\n")
            val pw = PrintWriter(sw)
            it.printStackTrace(pw)
            sw.toString()

        } ?: ""
        return try {
            // The kk pattern prints hours as 1 to 24, not 0 to 23.
            DateFormat.format(
                "yyyy-MM-dd kk:mm:ss.SSS",
                timestamp
            ).toString() + " [" + level.apiName + "] " + "[" + tag + "] " + message + stackTrace
        } catch (e: NoClassDefFoundError) {
            // android.text.format.DateFormat is unavailable here
            SimpleDateFormat("yyyy-MM-dd kk:mm:ss.SSS", Locale.US).format(timestamp) + " [" + level.apiName + "] " + "[" + tag + "] " + message + stackTrace
        }
    }

    companion object
}
