/*
 * Groups a diagnosis result's account identification, equipment details per service category, and
 * the summary; each field keeps its own name as JSON key, and absent keys leave null rather than
 * an empty list.
 */
package com.jalvador.converged.model.cable.service

import com.google.gson.annotations.Expose
import com.jalvador.converged.model.cable.user.AccountIdentification

class SelfCareDiagnosticDetails {
    @Expose
    var accountIdentification: AccountIdentification? = null
    @Expose
    var equipmentDetailsByServiceCategory: List<EquipmentDetailsByServiceCategory>? = null
    @Expose
    var selfCareDiagnosticSummary: SelfCareDiagnosticSummary? = null
}
