/*
 * Pairs a bill's double amount with its currency code string.
 */
package com.jalvador.converged.model.cable.bill

import com.google.gson.annotations.Expose

data class BillAmount(
    @Expose
    var amount: Double = 0.0,
    @Expose
    var currency: String = ""
)
