/*
 * Models this month's package charges: the charge period, a title, the total amount and the
 * packages included.
 */
package com.jalvador.converged.model.cable.bill.billdetails

import com.google.gson.annotations.Expose
import com.jalvador.converged.model.cable.bill.charges.BillCharge

/**
 * Each entry in includedPackages carries its own item lines, and the list is empty when none are
 * given.
 */
data class CurrentMonthPackageCharges(
        @Expose
        var chargePeriod: String? = null,
        @Expose
        var title: String? = null,
        @Expose
        var totalAmount: BillCharge? = null,
        @Expose
        var includedPackages: List<BillDetailsPackageItem> = emptyList()) {
}
