/*
 * One applied charge as Gson maps it, with blank-string and default Amount fallbacks.
 */
package com.jalvador.converged.model.cable.bill

import com.google.gson.annotations.Expose

data class Charge(
    @Expose
    var description: String = "",
    @Expose
    val amount: Amount = Amount(),
    @Expose
    var appliedDate: String = ""
)
