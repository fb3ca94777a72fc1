/*
 * Holds the unbilled information for one account, bill cycle, category and service number, all
 * required.
 */
package com.jalvador.converged.model.mobile.upcomingcharges

data class UnbilledAmount(
    val acctId: String,
    val billCycleId: String,
    val category: String,
    val serviceNum: Int,
    val unbilledInfo: UnbilledInfo
) {
    /**
     * Eight plain String category codes, for matching against the category field.
     */
    companion object {
        const val CATEGORY_C01 = "C01"
        const val CATEGORY_C02 = "C02"
        const val CATEGORY_C03 = "C03"
        const val CATEGORY_C04 = "C04"
        const val CATEGORY_C05 = "C05"
        const val CATEGORY_C06 = "C06"
        const val CATEGORY_C07 = "C07"
        const val CATEGORY_C08 = "C08"
    }
}
