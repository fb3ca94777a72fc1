/*
 * One-time charges on a statement: their amount and the individual charges applied.
 */
package com.jalvador.converged.model.cable.bill

import com.google.gson.annotations.Expose

data class OneTimeCharges(
        @Expose
        val amount: Amount = Amount(),

        @Expose
        var appliedCharge: List<Charge> = emptyList())
