package com.evdedex.lp_structured_content.logger

/**
 * The level logger.Logger2 hands to its listeners with each message.
 */
enum class SCLogLevel {
    DEBUG,
    WARNING,
    ERROR
}
