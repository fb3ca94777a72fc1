/*
 * Gson-mapped pair holding a self-care diagnostics action's code and description text.
 */
package com.jalvador.converged.model.cable.service

import com.google.gson.annotations.Expose

class SelfCareAction {
    @Expose
    var diagnosticsActionCode: String? = null
    @Expose
    var diagnosticsActionDescription: String? = null
}
