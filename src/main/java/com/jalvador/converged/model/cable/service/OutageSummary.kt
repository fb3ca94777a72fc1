/*
 * Wraps a list of outage details under a single outages field.
 */
package com.jalvador.converged.model.cable.service

data class OutageSummary(val outages: List<OutageDetails>)
