package logger

import com.evdedex.lp_structured_content.logger.SCLogLevel

/**
 * Receives each StructuredContentLogger message with its level; the tag is never passed.
 */
interface LogListener {
    fun log(logLevel: SCLogLevel, message: String)
}
