package com.evdedex.infra.log

/**
 * Enum value that describe the different logging levels, according to their output priority.
 * Each option, beside itself, prints prior logging levels to it. (Example: WARNING, would print logs of WARNING and ERROR levels)
 */
enum class LogLevel(val apiName: String, val abbreviation: Char) {
    // Levels are compared by their order here.
    NONE("NONE", 'N'),
    ERROR("ERROR", 'E'),
    /**
     * apiName is "WARN" here, so it differs from the constant name.
     */
    WARNING("WARN", 'W'),
    INFO("INFO", 'I'),
    DEBUG("DEBUG", 'D'),
    VERBOSE("VERBOSE", 'V')

}
