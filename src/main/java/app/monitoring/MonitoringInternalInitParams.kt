/*
 * Bundles the context, account ID and install ID as Java-visible fields.
 */
package app.monitoring

import android.content.Context

internal data class MonitoringInternalInitParams(
    @JvmField val applicationContext: Context,
    @JvmField val accountId: String,
    @JvmField val appInstallId: String
)
