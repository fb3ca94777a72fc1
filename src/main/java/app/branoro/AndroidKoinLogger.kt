/*
 * Forwards Koin's internal log messages to Android logcat under one fixed tag, with INFO as the
 * default threshold.
 */
package app.branoro

import org.koin.core.logger.Level
import org.koin.core.logger.Logger

class AndroidKoinLogger(level: Level = Level.INFO) : Logger(level) {

    private val KOIN_LOG_TAG = "[Koin]"

    override fun log(level: Level, msg: String) {
        // Messages below this logger's level are dropped, and any level not listed goes to the
        // error log.
        if (this.level <= level) {
            when (level) {
                Level.ERROR -> android.util.Log.e(KOIN_LOG_TAG, msg)
                Level.INFO -> android.util.Log.i(KOIN_LOG_TAG, msg)
                Level.DEBUG -> android.util.Log.d(KOIN_LOG_TAG, msg)
                else -> android.util.Log.e(KOIN_LOG_TAG, msg)
            }
        }
    }
}
