/*
 * Decides whether an account's customer-balance bill cycle lies strictly after the latest bill in
 * a bill summaries response. Balance dates are parsed from ISO strings and bill dates from epoch
 * milliseconds, all four are logged, then start is compared with start and end with end.
 */
package com.jalvador.converged.ui.bills

import com.jalvador.converged.model.mobile.billsummaries.BillSummariesResponse
import com.jalvador.converged.model.mobile.customerbalance.OutstandingAmt
import com.jalvador.converged.util.convertEpochMillisToZonedDateTime
import com.jalvador.converged.util.convertIsoDateToZonedDateTime
import logging.Logger

fun BillSummariesResponse.isESBAheadOfEBP(outstandingAmt: OutstandingAmt?, accountNumber: String): Boolean {
    val customerBalanceStartDate = outstandingAmt?.billCycleBeginTime
    val customerBalanceStartDateZdt =
        customerBalanceStartDate?.let { it.convertIsoDateToZonedDateTime() } ?: return false
    val customerBalanceEndDateZdt = outstandingAmt!!.billCycleEndTime.convertIsoDateToZonedDateTime()
    val billSummary = this.financialAccountBillList?.find { it.financialAccountNumber == accountNumber }
    // Only the first bill in the list is taken as the latest one.
    val latestBillingPeriod = billSummary?.billSummaryList?.firstOrNull()?.billingPeriod
    val latestBillStartDate = latestBillingPeriod?.fromDate
    val latestBillStartDateZdt =
        latestBillStartDate?.toLong()?.let { it.convertEpochMillisToZonedDateTime() } ?: return false
    val latestBillEndDateZdt = latestBillingPeriod!!.toDate.toLong().convertEpochMillisToZonedDateTime()

    Logger.log(
        "Compare (accountNumber $accountNumber) customerBalanceStartDate $customerBalanceStartDateZdt " +
                "with latestBillStartDateZdt $latestBillStartDateZdt " +
                "and customerBalanceEndDate $customerBalanceEndDateZdt " +
                "with latestBillEndDateZdt $latestBillEndDateZdt"
    )

    // Both must be strictly later: a cycle with a later start but the same end as the bill gives
    // false.
    return customerBalanceStartDateZdt > latestBillStartDateZdt &&
            customerBalanceEndDateZdt > latestBillEndDateZdt
}
