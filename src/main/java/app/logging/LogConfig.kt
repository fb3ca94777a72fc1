package app.logging

/**
 * The SDK logger's output setting, held by [EvdeDex.logger].
 */
interface LogConfig

/**
 * The setting the SDK starts with: logcat output as [EvdeDex] writes it.
 */
class DefaultLogConfig : LogConfig
