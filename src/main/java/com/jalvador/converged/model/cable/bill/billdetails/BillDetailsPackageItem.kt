/*
 * Models one package in a bill's details: its description, its total charge and the itemised
 * charge lines that make it up.
 */
package com.jalvador.converged.model.cable.bill.billdetails

import com.google.gson.annotations.Expose
import com.jalvador.converged.model.cable.bill.charges.BillCharge

data class BillDetailsPackageItem(
        @Expose
        var description: String? = null,
        @Expose
        var totalPackageCharges: BillCharge? = null,
        @Expose
        var packageItems: List<DescPeriodItem> = emptyList()) {
}
