package app.branoro

import ol.b_2
import org.koin.core.logger.Level

class AndroidKoinLogger(level: Level = Level.INFO) : b_2(level) {

    private val KOIN_LOG_TAG = "[Koin]"

    override fun d(level: Level, msg: String) {
        if (a <= level) {
            // Every level other than ERROR, INFO and DEBUG is written with Log.e rather than being
            // dropped.
            when (level) {
                Level.ERROR -> android.util.Log.e(KOIN_LOG_TAG, msg)
                Level.INFO -> android.util.Log.i(KOIN_LOG_TAG, msg)
                Level.DEBUG -> android.util.Log.d(KOIN_LOG_TAG, msg)
                else -> android.util.Log.e(KOIN_LOG_TAG, msg)
            }
        }
    }
}
