/*
 * Gson model holding the unbilled usage total as plain text.
 */
package com.jalvador.converged.model.cable.bill

import com.google.gson.annotations.Expose

data class StatementAccountBalance(
    @Expose
    var unbilledUsageTotal: String = ""
)
