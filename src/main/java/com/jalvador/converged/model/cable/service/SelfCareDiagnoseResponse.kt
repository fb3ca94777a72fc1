/*
 * Response wrapper Gson fills from the JSON key "PerformSelfCareDiagnosticsResponse"; the field
 * stays null if that key is absent.
 */
package com.jalvador.converged.model.cable.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SelfCareDiagnoseResponse {
    @Expose
    @SerializedName("PerformSelfCareDiagnosticsResponse")
    var performSelfCareDiagnosticsResponse: PerformSelfCareDiagnosticsResponse? = null
}
