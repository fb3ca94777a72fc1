/*
 * Turns a list of bill history items into one flat display list that mixes year header rows with
 * bill rows. The list function calls the two single-item builders and reads each bill's year with
 * the same date pattern they use.
 */
package com.jalvador.converged.ui.bills.cable.history.mapper

import com.jalvador.converged.model.cable.bill.BillHistoryItem
import com.jalvador.converged.ui.bills.cable.history.model.BillSummaryHeaderViewModel
import com.jalvador.converged.ui.bills.cable.history.model.BillSummaryItemViewModel
import com.jalvador.converged.ui.bills.cable.history.model.BillSummaryViewModel
import com.jalvador.converged.util.getYearOfDate

fun BillHistoryItem.createBillSummaryHeaderViewModel() =
    BillSummaryHeaderViewModel(
        this.billDate.billDate.getYearOfDate("yyyy-MM-dd'T'HH:mm:ss'Z'").toString()
    )

fun BillHistoryItem.createBillSummaryItemViewModel() =
    BillSummaryItemViewModel(
        this.billDate.billDate,
        this.amountDue.amount,
        vieweBillURL!!
    )

/**
 * Returns an empty list for empty input. Years 2021, 2021, 2020 give header 2021, bill, bill,
 * header 2020, bill, while unsorted years 2021, 2020, 2021 give three headers.
 */
fun List<BillHistoryItem>.toViewModel(): List<BillSummaryViewModel> {
    val billsList: MutableList<BillSummaryViewModel> = mutableListOf()

    if (this.isNotEmpty()) {
        // The first bill always gets a header, so the loop below skips index 0.
        var lastYear = this[0].billDate.billDate.getYearOfDate("yyyy-MM-dd'T'HH:mm:ss'Z'")
        billsList.add(this[0].createBillSummaryHeaderViewModel())
        billsList.add(this[0].createBillSummaryItemViewModel())

        // A year header is inserted whenever the year changes between consecutive bills
        this.forEachIndexed { index, billHistoryItem ->
            if (index > 0) {
                val newYear = billHistoryItem.billDate.billDate.getYearOfDate("yyyy-MM-dd'T'HH:mm:ss'Z'")
                if (newYear != lastYear) {
                    billsList.add(billHistoryItem.createBillSummaryHeaderViewModel())
                    lastYear = newYear
                }
                billsList.add(billHistoryItem.createBillSummaryItemViewModel())
            }
        }
    }

    return billsList
}
