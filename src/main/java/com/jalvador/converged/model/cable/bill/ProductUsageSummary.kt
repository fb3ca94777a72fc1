/*
 * Usage for one resource and usage type, with its total amount and the applied usage entries.
 */
package com.jalvador.converged.model.cable.bill

import com.google.gson.annotations.Expose

class ProductUsageSummary {

    @Expose
    val amount: Amount = Amount()

    @Expose
    var appliedProductUsage: List<AppliedProductUsage> = emptyList()

    @Expose
    var resourceIdentifier: String = ""

    @Expose
    var usageType: String = ""
}
