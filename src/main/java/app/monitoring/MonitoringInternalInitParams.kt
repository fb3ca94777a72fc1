package app.monitoring

import android.content.Context

/**
 * Equality and copy cover all three fields, including the context.
 */
internal data class MonitoringInternalInitParams(
    val applicationContext: Context,
    val accountId: String,
    val appInstallId: String
)
