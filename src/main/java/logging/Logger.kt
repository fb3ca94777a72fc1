package logging

import android.util.Log

/**
 * The app's logger: every level goes to logcat under one tag. A message followed by arguments is a
 * format string (String.format); a message alone is logged as it is, so a '%' in it is safe.
 */
object Logger {
    private const val TAG = "YourAccount"

    fun log(message: String?, vararg args: Any?) = debug(message, *args)

    fun debug(message: String?, vararg args: Any?) {
        Log.d(TAG, format(message, args))
    }

    fun d(message: String?, vararg args: Any?) = debug(message, *args)

    fun d(throwable: Throwable?, message: String?) {
        Log.d(TAG, message.toString(), throwable)
    }

    fun info(message: String?, vararg args: Any?) {
        Log.i(TAG, format(message, args))
    }

    fun i(message: String?, vararg args: Any?) = info(message, *args)

    fun logInfo(message: String?) = info(message)

    fun warning(message: String?, vararg args: Any?) {
        Log.w(TAG, format(message, args))
    }

    fun w(message: String?, vararg args: Any?) = warning(message, *args)

    fun error(message: String?, vararg args: Any?) {
        Log.e(TAG, format(message, args))
    }

    fun error(throwable: Throwable?) {
        Log.e(TAG, throwable?.message.toString(), throwable)
    }

    fun e(message: String?, vararg args: Any?) = error(message, *args)

    fun logError(message: String?, vararg args: Any?) = error(message, *args)

    fun logError(throwable: Throwable?, message: String? = null) {
        Log.e(TAG, (message ?: throwable?.message).toString(), throwable)
    }

    fun logException(throwable: Throwable?) = error(throwable)

    private fun format(message: String?, args: Array<out Any?>): String =
        if (args.isEmpty()) message.toString() else String.format(message.toString(), *args)
}
