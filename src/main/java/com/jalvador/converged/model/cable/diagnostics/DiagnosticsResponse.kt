/*
 * Top-level wrapper holding the list of diagnostics screen configurations.
 */
package com.jalvador.converged.model.cable.diagnostics

data class DiagnosticsResponse(
    val responses: List<DiagnosticsConfig>
)
