/*
 * Keeps one customer's statement and derives display dates from it. calculateDates needs
 * latestBillDate, paymentType and directDebitDetails set first, and it fills the fields that have
 * no @Expose. isPastDueDate then reads nextBillDate and overwrites it with its normalised value.
 */
package com.jalvador.converged.model.cable.bill

import com.google.gson.annotations.Expose
import com.jalvador.converged.util.setCalendarToMidnight
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CustomerStatement {

    var billingPeriod: String? = null
    var nextBillDateStr: String? = null
    var latestBillDateStr: String? = null
    var nextBillDate: Long = 0
    /**
     * Stays -1 unless calculateDates finds that the next bill is still ahead.
     */
    var daysUntilNextBill = -1

    @Expose
    var statementID: String? = null

    @Expose
    var latestBillDate: Long = 0

    @Expose
    var latestBillAmount: String = ZERO_POINT_ZERO

    @Expose
    var paymentType: String? = null

    @Expose
    var directDebitDetails: DirectDebitDetails? = null

    @Expose
    var productUsageSummary: List<ProductUsageSummary> = emptyList()

    @Expose
    var adjustments: Adjustments = Adjustments()

    @Expose
    val oneTimeCharges: OneTimeCharges = OneTimeCharges()

    @Expose
    val partialCharges: PartialCharges = PartialCharges()

    @Expose
    val statementAccountBalance: StatementAccountBalance = StatementAccountBalance()

    @Expose
    var paymentList: PaymentList? = null

    companion object {
        private const val DIRECT_DEBIT = "DirectDebit"
        private const val DASH = " - "
        private const val ZERO_POINT_ZERO = "0.00"

        const val MILLIS_PER_DAY: Long = 1000 * 60 * 60 * 24

        private val BILL_DATE_SIMPLE_DATE_FORMAT_WITH_YEAR = SimpleDateFormat("dd MMM yyy", Locale.UK)
        private val BILL_DATE_SIMPLE_DATE_FORMAT = SimpleDateFormat("dd MMM", Locale.UK)

        private const val CASH = "Cash"
        private const val CASH_BILL_DAYS = 20
    }

    fun calculateDates() {
        if (latestBillDate > 0) {
            latestBillDateStr = BILL_DATE_SIMPLE_DATE_FORMAT_WITH_YEAR.format(Date(latestBillDate))

            val dateCal = Calendar.getInstance()
            dateCal.timeInMillis = latestBillDate
            dateCal.add(Calendar.MONTH, -1)
            // A bill on the 25th gives a period from the 25th of the previous month to the 25th,
            // with the year shown only on the end date.
            billingPeriod = BILL_DATE_SIMPLE_DATE_FORMAT.format(dateCal.time) + DASH + BILL_DATE_SIMPLE_DATE_FORMAT_WITH_YEAR.format(latestBillDate)

            dateCal.timeInMillis = latestBillDate

            if (isDirectDebitCustomer() && directDebitDetails != null) {
                // A draw day already past in the bill's month moves to the next month. A bill on
                // the 25th with draw day 10 gives the 10th of the next month, while draw day 28
                // gives the 28th of the same month.
                if (dateCal.get(Calendar.DAY_OF_MONTH) > directDebitDetails!!.ddDrawDay) {
                    dateCal.add(Calendar.MONTH, 1)
                    dateCal.set(Calendar.DAY_OF_MONTH, directDebitDetails!!.ddDrawDay)
                } else {
                    dateCal.set(Calendar.DAY_OF_MONTH, directDebitDetails!!.ddDrawDay)
                }
            } else {
                // Other payment types, or direct debit with no details, fall due 20 days after the
                // bill date.
                dateCal.add(Calendar.DAY_OF_MONTH, CASH_BILL_DAYS)
            }

            nextBillDate = dateCal.timeInMillis
            nextBillDateStr = BILL_DATE_SIMPLE_DATE_FORMAT_WITH_YEAR.format(dateCal.time)
            if (Date().time < nextBillDate) {
                // Integer division truncates, so 1.9 days ahead gives 1.
                daysUntilNextBill = (Math.abs(nextBillDate - Date().time) / MILLIS_PER_DAY).toInt()
            }
        }
    }

    fun isDirectDebitCustomer(): Boolean {
        return paymentType != null && paymentType.equals(DIRECT_DEBIT, ignoreCase = true)
    }

    fun isNewCustomer(): Boolean {
        // Both values are the field defaults, so an unpopulated statement counts as new.
        return latestBillAmount == ZERO_POINT_ZERO && latestBillDate == 0.toLong()
    }

    fun isPastDueDate(): Boolean {
        val nextStatementDueDayCal = Calendar.getInstance()
        nextStatementDueDayCal.time = Date(nextBillDate)
        nextStatementDueDayCal.setCalendarToMidnight()
        nextBillDate = nextStatementDueDayCal.timeInMillis

        if (nextBillDate > 0) {
            val today = Calendar.getInstance()
            today.time = Date(System.currentTimeMillis())
            today.setCalendarToMidnight()

            // With both dates normalised alike, a due date of today gives 0 and false, and one day
            // earlier gives 1 and true.
            return (today.timeInMillis - nextBillDate) / MILLIS_PER_DAY > 0
        }
        return false
    }
}
