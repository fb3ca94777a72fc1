package com.jalvador.converged.ui.bills.mobile.history.mapper

import com.jalvador.converged.model.mobile.billsummaries.BillSummary
import com.jalvador.converged.ui.bills.cable.history.model.BillSummaryHeaderViewModel
import com.jalvador.converged.ui.bills.cable.history.model.BillSummaryItemViewModel
import com.jalvador.converged.ui.bills.cable.history.model.BillSummaryViewModel
import com.jalvador.converged.util.formatDayMonthYear

/**
 * Extension for converting a list of [BillSummary] objects to
 * a list of [BillSummaryViewModel] objects.
 *
 * If no bills are present, the list will be empty.
 *
 * If bills are present, the first object will be a heading when an account number
 * is given, and the rest will be line items.
 *
 * @param accountNumber - The account number shown in the heading, if any.
 */
fun List<BillSummary>.convertToViewModel(accountNumber: String?): List<BillSummaryViewModel> {
    val result: MutableList<BillSummaryViewModel> = mutableListOf()

    // An empty input gives an empty list even when an account number is set, so a header never
    // appears without items.
    if (this.isNotEmpty()) {
        // Only add a header when an account number is given
        accountNumber?.let {
            // Added before any item so it sits at index 0. With a null account number the list
            // holds only items.
            result.add(BillSummaryHeaderViewModel(it))
        }

        for (billSummary in this) {
            // One item per bill, in input order. For example, three bills with an account number
            // give four entries.
            result.add(billSummary.createBillSummaryItemViewModel())
        }
    }

    return result
}


/**
 * Creates a [BillSummaryItemViewModel] from this [BillSummary].
 */
fun BillSummary.createBillSummaryItemViewModel() =
    BillSummaryItemViewModel(
        billDate.toLong().formatDayMonthYear(),
        // Use the totalAmount object
        totalAmount.amount,
        pdfBillUrl,
        true
    )
