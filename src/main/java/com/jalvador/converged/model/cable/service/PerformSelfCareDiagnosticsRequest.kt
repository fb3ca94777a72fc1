/*
 * Mutable Gson body holding diagnostic criteria, null until assigned, and a returning-customer
 * flag that starts false; both fields carry @Expose.
 */
package com.jalvador.converged.model.cable.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PerformSelfCareDiagnosticsRequest {
    @SerializedName("diagnosticCriteria")
    @Expose
    var diagnosticCriteria: MutableList<ServiceCategory>? = null

    @SerializedName("returningCustomerIndicator")
    @Expose
    var returningCustomerIndicator = false
}
