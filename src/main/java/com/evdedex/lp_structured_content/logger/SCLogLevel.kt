package com.evdedex.lp_structured_content.logger

/**
 * The level logger.StructuredContentLogger hands to its listeners with each message.
 */
enum class SCLogLevel {
    DEBUG,
    WARNING,
    ERROR
}
