/*
 * Holds the direct debit bank details for a statement, with a helper that turns the stored sort
 * code into display form. CustomerStatement reads ddDrawDay to set the next bill date.
 */
package com.jalvador.converged.model.cable.bill

import com.google.gson.annotations.Expose

class DirectDebitDetails {

    @Expose
    var statementId: String? = null

    @Expose
    var ddDrawDay: Int = 0

    @Expose
    var accountHolderName: String? = null

    @Expose
    var sortCode: String? = null

    @Expose
    var accountNumber: String? = null

    companion object {
        private const val SORT_CODE = "\\d*"
        private const val DASH_DASH_VALUE = "--"
    }

    /**
     * Formats the sort code in the format 11-11-11
     *
     * @return The formatted sort code.
     */
    fun getFormattedSortCode(): String? {
        var formattedSortCode: String? = sortCode
        if (sortCode != null) {
            val length = sortCode!!.length
            // An all-digit code keeps its last six digits and is split into pairs, so 12345678
            // gives 34-56-78. Fewer than six digits, including an empty code, yields null.
            if (sortCode!!.matches(SORT_CODE.toRegex())) {
                var sortCodeNumber: String? = null
                if (length > 6) {
                    sortCodeNumber = sortCode!!.substring(length - 6, length)
                } else if (length == 6) {
                    sortCodeNumber = sortCode
                }
                formattedSortCode = sortCodeNumber
                if (sortCodeNumber != null) {
                    formattedSortCode = sortCodeNumber.substring(0, 2) + "-" + sortCodeNumber.substring(2, 4) + "-" + sortCodeNumber.substring(4, 6)
                }
            } else {
                // Codes with non-digits that are longer than eight characters drop their first
                // three characters, and shorter ones are returned unchanged.
                if (sortCode!!.length > 8) {
                    formattedSortCode = sortCode!!.substring(3, sortCode!!.length)
                }
            }
        } else {
            // A missing sort code is shown as a double dash.
            formattedSortCode = DASH_DASH_VALUE
        }
        return formattedSortCode
    }
}
