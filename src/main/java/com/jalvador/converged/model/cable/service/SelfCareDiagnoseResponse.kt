package com.jalvador.converged.model.cable.service

import com.google.gson.annotations.Expose

class SelfCareDiagnoseResponse {
    @Expose
    var PerformSelfCareDiagnosticsResponse: PerformSelfCareDiagnosticsResponse? = null
}
