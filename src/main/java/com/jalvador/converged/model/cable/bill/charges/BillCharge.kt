/*
 * Pairs one bill charge's description with its amount; both default to null.
 */
package com.jalvador.converged.model.cable.bill.charges

import com.google.gson.annotations.Expose
import com.jalvador.converged.model.cable.bill.BillAmount

data class BillCharge(
        @Expose var chargeDescription: String? = null,
        @Expose var chargeAmount: BillAmount? = null
)
