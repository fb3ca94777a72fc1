/*
 * Turns a Unix time in seconds into a date string using a caller-supplied SimpleDateFormat pattern
 * and locale, defaulting to "MMMM dd, yyyy".
 */
package app.format

import app.logging.EvdeDex
import android.text.TextUtils
import com.evdedex.infra.errors.ErrorCode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimestampFormatter {
    // Formats a timestamp given in seconds; falls back to the default pattern when none is given or it is invalid.
    fun formatTimestamp(timestamp: Long, timestampFormat: String?, l: Locale?): String {
        return if (TextUtils.isEmpty(timestampFormat)) {
            // Date expects milliseconds, so 1,700,000,000 seconds becomes 1,700,000,000,000.
            val date = Date(timestamp * 1000L)
            val formatter = SimpleDateFormat("MMMM dd, yyyy", l)
            formatter.format(date)
        } else {
            val date = Date(timestamp * 1000L)
            val formatter: SimpleDateFormat =
                try {
                    SimpleDateFormat(timestampFormat, l)
                } catch (exception: Exception) {
                    // An invalid pattern makes the constructor throw; the failure is logged before
                    // falling back to the default pattern.
                    EvdeDex.errorWithCause("SolraRex.StringUtils", ErrorCode.ERR_00000160, exception.message.toString(), exception)
                    SimpleDateFormat("MMMM dd, yyyy", l)
                }
            formatter.format(date)
        }
    }
}
