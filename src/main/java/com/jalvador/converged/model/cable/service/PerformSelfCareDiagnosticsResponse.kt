/*
 * Gson target whose success field stays null when the reply lacks it.
 */
package com.jalvador.converged.model.cable.service

import com.google.gson.annotations.Expose

class PerformSelfCareDiagnosticsResponse {
    @Expose
    var success: SelfCareSuccess? = null
}
