/*
 * Groups the applied charges with one amount and a charge type string for Gson mapping.
 */
package com.jalvador.converged.model.cable.bill

import com.google.gson.annotations.Expose

data class Adjustments(
    @Expose
    var appliedCharge: List<Charge> = listOf(),
    @Expose
    val amount: Amount = Amount(),
    @Expose
    var chargeType: String = ""
)
