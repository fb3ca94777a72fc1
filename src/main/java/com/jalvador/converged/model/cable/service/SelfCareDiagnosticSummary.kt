/*
 * Holds diagnostics results as text summaries for account, equipment, outage and provisioning
 * checks, plus an optional SelfCareAction; every field stays null unless present.
 */
package com.jalvador.converged.model.cable.service

import com.google.gson.annotations.Expose

class SelfCareDiagnosticSummary {
    @Expose
    var accountDiagnosticsSummary: String? = null
    @Expose
    var equipmentDiagnosticsSummary: String? = null
    @Expose
    var outageDiagnosticsSummary: String? = null
    @Expose
    var provisioningDiagnosticsSummary: String? = null
    @Expose
    var selfCareAction: SelfCareAction? = null
}
