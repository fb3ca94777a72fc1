/*
 * Self-care result that can carry a list of faults alongside the diagnostic details.
 */
package com.jalvador.converged.model.cable.service

import com.google.gson.annotations.Expose

class SelfCareSuccess {
    @Expose
    var fault: List<SelfCareFault>? = null
    @Expose
    var selfCareDiagnosticDetails: SelfCareDiagnosticDetails? = null
}
