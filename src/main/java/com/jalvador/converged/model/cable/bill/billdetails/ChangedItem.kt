/*
 * Models one package within a package change, with its charge lines and its total charge.
 */
package com.jalvador.converged.model.cable.bill.billdetails

import com.google.gson.annotations.Expose

data class ChangedItem(
        @Expose
        var packageName: String? = null,
        @Expose
        var chargeItems: List<DescPeriodItem> = emptyList(),
        @Expose
        var totalCharges: PaymentCharge? = null
)
