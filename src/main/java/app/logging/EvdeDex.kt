/*
 * Each logging call records an entry in a shared queue that keeps the latest 100 entries. It then
 * writes the entry to logcat under one tag only when the entry's level compares at or below
 * minLevel. The flow variants prefix the tag with the flow's API name and delegate to the plain
 * methods. Coded errors can also upload an error report through Fenratec, at most once per 100 ms,
 * but only when Infra is initialized and Fenratec is enabled. The fallback methods skip the queue
 * and hand the message to other loggers.
 */
package app.logging

import android.util.Log
import app.dispatch3.LogUtils
import com.evdedex.infra.Infra
import com.evdedex.infra.errors.ErrorCode
import com.evdedex.infra.log.FlowTags
import com.evdedex.infra.log.LogLevel
import fenratec.AccountInfo
import tasks.ThrowableErrorLogger
import tasks.ThrowableWarningLogger

/**
 * Logger of the SDK. Keeps the latest entries in a bounded queue and writes
 * the ones allowed by [minLevel] to logcat.
 */
internal object EvdeDex {

    private const val LP_TAG = "EvdeDex"
    /**
     * A full queue evicts its oldest entry on push, so this always holds recent history whatever
     * minLevel is.
     */
    internal val queue = LogQueue(100)
    @JvmStatic
    var logger: LogConfig = DefaultLogConfig()
    /**
     * Used only to decide logcat output; the queue records every entry regardless.
     */
    var minLevel = LogLevel.INFO
        private set
    /**
     * When true, maskSensitive hides every value except null and the empty string.
     */
    var enabled = true
        private set


    /**
     * Runs on the object's first access, so the queue starts with this marker until 100 later
     * pushes evict it.
     */
    init {
        queue.push(LogEntry(LogLevel.INFO, LP_TAG, "== Start of EvdeDex Logs =="))
    }

    /**
     * For example, tag "Conn" with a flow whose apiName is "login" is logged as "Conn::login".
     */
    @JvmStatic
    fun debugFlow(tag: String, flowTag: FlowTags, message: String) = debug("$tag::${flowTag.apiName}", message, null)

    @JvmStatic
    @JvmOverloads
    fun debug(tag: String, message: String, throwable: Throwable? = null) {

        val logEntry = LogEntry(LogLevel.DEBUG, tag, message, throwable)
        // The entry is queued before the level check, so filtered entries still appear in the
        // history.
        queue.push(logEntry)
        if (logEntry.level <= minLevel) {
            // Logcat always gets LP_TAG, so the caller's tag goes into the text in double
            // brackets.
            val text = "[[$tag]]  $message"
            if (throwable != null) {
                Log.d(LP_TAG, text, throwable)
            } else {
                Log.d(LP_TAG, text)
            }
        }
    }

    @JvmStatic
    fun logDebugFallback(tag: String, message: String) {
        // Forwards straight to LogUtils.logError, so nothing is queued and minLevel is not
        // checked.
        LogUtils.logError(
            tag, "tag", message, "message", tag, message, null
        )
    }

    @JvmStatic
    fun error(tag: String, errCode: ErrorCode, message: String): Unit = errorWithCause(tag, errCode, message, null)

    @JvmStatic
    fun error(tag: String, errCode: ErrorCode, message: String, throwable: Throwable?): Unit = errorWithCause(tag, errCode, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun errorWithCause(tag: String, errCode: ErrorCode, message: String, throwable: Throwable? = null) {
        // The queued message carries the code name, so code X with "msg" is stored as "[X] msg".
        val logEntry = LogEntry(LogLevel.ERROR, tag, "[${errCode.name}] $message", throwable)
        queue.push(logEntry)
        if (logEntry.level <= minLevel) {
            val text = "[[$tag]]  [${errCode.name}] $message"
            if (throwable != null) {
                Log.e(LP_TAG, text, throwable)
            } else {
                Log.e(LP_TAG, text)
            }
        }
        // The upload check runs whether or not logcat printed the entry.
        val infra = Infra.instance
        if(infra.isInitialized()) {
            val fenratec = infra.getFenratec()
            // For example, if lastUpdateTime is 1000, an error at 1050 ms is not uploaded but one
            // at 1101 ms is.
            if(fenratec.enabled) {
                // Error reports are uploaded at most once every 100 ms
                val canSend = System.currentTimeMillis() - fenratec.lastUpdateTime > 100L
                // A throttled error is still queued and printed above; only the upload is skipped.
                if (!canSend) {
                    LogUtils.logError(
                        "Fenratec", "tag",
                        "Time since last error is less than 100 millis; no need to send to fenratec",
                        "message", "Fenratec",
                        "Time since last error is less than 100 millis; no need to send to fenratec", null
                    )
                }
                if (canSend) {
                    val accountInfo = AccountInfo(fenratec.brandId)
                    info("Fenratec", "Uploading error report to Fenratec...", null)
                    fenratec.uploadNow(accountInfo)
                    // The window is measured from when fenratec.d returns, not from when the error
                    // arrived.
                    fenratec.lastUpdateTime = System.currentTimeMillis()
                }
            }
        }
    }

    /**
     * An error without an error code.
     */
    @JvmStatic
    fun error(tag: String, message: String, throwable: Throwable?) {
        // Unlike the coded variants, this never triggers an upload, and it passes a possibly null
        // throwable straight to Log.e.
        val logEntry = LogEntry(LogLevel.ERROR, tag, message, throwable)
        queue.push(logEntry)
        if (logEntry.level <= minLevel) {
            Log.e(LP_TAG, "[[$tag]]  $message", throwable)
        }
    }

    /**
     * This is errorWithCause with the flow-prefixed tag, so it can also upload a report.
     */
    @JvmStatic
    fun errorFlow(tag: String, flowTag: FlowTags, errCode: ErrorCode, message: String) =
        errorWithCause("$tag::${flowTag.apiName}", errCode, message, null)

    @JvmStatic
    fun errorFlowWithCause(tag: String, flowTag: FlowTags, errCode: ErrorCode, message: String, throwable: Throwable? = null) =
        errorWithCause("$tag::${flowTag.apiName}", errCode, message, throwable)

    @JvmStatic
    fun infoFlow(tag: String, flowTag: FlowTags, message: String) = info("$tag::${flowTag.apiName}", message, null)

    @JvmStatic
    @JvmOverloads
    fun info(tag: String, message: String, throwable: Throwable?=null) {
        val logEntry = LogEntry(LogLevel.INFO, tag, message, throwable)
        queue.push(logEntry)
        if (logEntry.level <= minLevel) {
            val text = "[[$tag]]  $message"
            if (throwable != null) {
                Log.i(LP_TAG, text, throwable)
            } else {
                Log.i(LP_TAG, text)
            }
        }
    }


    /**
     * Logs a text of several lines as one info entry per line, so each shows with the tag.
     */
    @JvmStatic
    fun infoBlock(tag: String, block: String) {
        // lines() splits on \n, \r\n and \r, so an empty block still logs one empty entry.
        block.lines().forEach { info(tag, it, null) }
    }

    @JvmStatic
    fun logInfoFallback(tag: String, message: String) {
        // Forwards only to ThrowableWarningLogger, with no queuing or level filtering.
        ThrowableWarningLogger.logWarningWithThrowable(
            tag, "tag", message, "message", tag, message, null
        )
    }

    @JvmStatic
    fun maskSensitive(value: Any?): String? {
        // With enabled true, null stays null, "" stays "", and anything else, such as 1234,
        // becomes "********". With enabled false, toString() is returned as is.
        return if (enabled) value?.toString()?.let { if (it == "") "" else "********" } else value?.toString()
    }


    @JvmStatic
    fun verbose(tag: String, message: String) {
        val logEntry = LogEntry(LogLevel.VERBOSE, tag, message)
        queue.push(logEntry)
        if (logEntry.level <= minLevel) {
            Log.v(LP_TAG, "[[$tag]]  $message")
        }
    }

    @JvmStatic
    @JvmOverloads
    fun warning(tag: String, message: String, throwable: Throwable? = null) {
        val logEntry = LogEntry(LogLevel.WARNING, tag, message, throwable)
        queue.push(logEntry)
        if (logEntry.level <= minLevel) {
            val text = "[[$tag]]  $message"
            if (throwable != null) {
                Log.w(LP_TAG, text, throwable)
            } else {
                Log.w(LP_TAG, text)
            }
        }
    }

    @JvmStatic
    fun logWarningFallback(tag: String, message: String) {
        // Forwards only to ThrowableErrorLogger, with no queuing or level filtering.
        ThrowableErrorLogger.logErrorWithThrowable(
            tag, "tag", message, "message", tag, message, null
        )
    }

}
