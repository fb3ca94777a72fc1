/*
 * Bundles service status: notifications, outages, a separate outage summary for TV, broadband and
 * phone, and affected services keyed by string.
 */
package com.jalvador.converged.model.cable.service

data class ServiceStatusResponse(
    var notifications: MutableList<NotificationDetails>?,
    val outages: List<OutageDetails>?,
    val tvOutageSummary: OutageSummary?,
    val broadbandOutageSummary: OutageSummary?,
    val phoneOutageSummary: OutageSummary?,
    val servicesAffectedMap: Map<String, ServicesAffected>?
    ) {

    /**
     * Brace-delimited form instead of the data-class default; null properties print as "null".
     */
    override fun toString(): String {
        return "{notifications: $notifications, outages: $outages, tvOutageSummary: $tvOutageSummary, " +
                "broadbandOutageSummary: $broadbandOutageSummary,phoneOutageSummary: $phoneOutageSummary, " +
                "servicesAffectedMap: $servicesAffectedMap}"
    }
}
