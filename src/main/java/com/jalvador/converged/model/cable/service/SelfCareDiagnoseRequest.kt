/*
 * Request body wrapper that Gson writes as one object keyed "PerformSelfCareDiagnosticsRequest"
 * around the nested diagnostics request.
 */
package com.jalvador.converged.model.cable.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SelfCareDiagnoseRequest {
    @Expose
    @SerializedName("PerformSelfCareDiagnosticsRequest")
    public var performSelfCareDiagnosticsRequest: PerformSelfCareDiagnosticsRequest? = null
}
