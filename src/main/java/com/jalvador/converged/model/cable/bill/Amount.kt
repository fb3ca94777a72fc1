/*
 * Wraps a single double amount, zero by default, for Gson mapping.
 */
package com.jalvador.converged.model.cable.bill

import com.google.gson.annotations.Expose

data class Amount(
    @Expose
    var amount: Double = 0.0
)
