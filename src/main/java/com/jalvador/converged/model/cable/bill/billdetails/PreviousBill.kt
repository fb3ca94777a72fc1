/*
 * Identifies an earlier bill by id and date and carries its amount as a BillCharge; absent JSON
 * fields stay null.
 */
package com.jalvador.converged.model.cable.bill.billdetails

import com.google.gson.annotations.Expose
import com.jalvador.converged.model.cable.bill.charges.BillCharge

data class PreviousBill(
        @Expose
        var billDate: String? = null,
        @Expose
        var billId: String? = null,
        @Expose
        var previousBillAmount: BillCharge? = null)
