/*
 * Describes one bill in the history, with its date, amount due and optional view and payment
 * links, plus an English ordinal-suffix helper for day numbers.
 */
package com.jalvador.converged.model.cable.bill

import com.google.gson.annotations.Expose

class BillHistoryItem {
    @Expose
    var billDate: BillDate = BillDate()
    @Expose
    var vieweBillURL: String? = null
    @Expose
    var amountDue: AmountDue = AmountDue()
    @Expose
    var paymentURL: String? = null

    /**
     * Shows only the view link, not the date or amount.
     */
    override fun toString(): String {
        return "BillHistoryItem(vieweBillURL=$vieweBillURL)"
    }

    companion object {
        private const val RD = "rd"
        private const val TH = "th"
        private const val ST = "st"
        private const val ND = "nd"

        /**
         * Only 11 to 13 are caught before the last-digit check, so 12 gives th, 22 gives nd and 23
         * gives rd.
         */
        fun getDayOfMonthSuffix(n: Int): String {
            if (n in 11..13) {
                return TH
            }
            return when (n % 10) {
                1 -> ST
                2 -> ND
                3 -> RD
                else -> TH
            }
        }

        private const val SPACE = " "
    }
}
