/*
 * Holds an optional page ID, entry points and engagement attributes, all defaulting to null.
 */
package app.monitoring

import org.json.JSONArray

data class MonitoringParams(
    val pageId: String? = null,
    val entryPoints: JSONArray? = null,
    val engagementAttributes: JSONArray? = null
)
