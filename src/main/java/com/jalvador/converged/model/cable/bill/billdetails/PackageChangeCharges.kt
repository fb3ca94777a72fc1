/*
 * Groups the changed items of one titled period with their total charge; changedItems starts
 * empty, so a missing JSON key leaves an empty list.
 */
package com.jalvador.converged.model.cable.bill.billdetails

import com.google.gson.annotations.Expose
import com.jalvador.converged.model.cable.bill.charges.BillCharge

data class PackageChangeCharges(
        @Expose
        var title: String? = null,
        @Expose
        var period: String? = null,
        @Expose
        var changedItems: List<ChangedItem> = emptyList(),
        @Expose
        var totalAmount: BillCharge? = null)
