/*
 * Wraps the amount due as a double, zero unless JSON supplies one.
 */
package com.jalvador.converged.model.cable.bill

import com.google.gson.annotations.Expose

data class AmountDue(
    @Expose
    var amount: Double = 0.0
)
