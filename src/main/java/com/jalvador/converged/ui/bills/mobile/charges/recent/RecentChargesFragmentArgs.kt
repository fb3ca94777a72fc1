/*
 * Carries the two Long bounds of a date range as navigation arguments, writing them into a Bundle
 * and reading them back from one. toBundle and fromBundle use the same keys, "dateFrom" and
 * "dateTo", so a key renamed in one method must be renamed in the other.
 */
package com.jalvador.converged.ui.bills.mobile.charges.recent

import android.os.Bundle
import androidx.navigation.NavArgs

data class RecentChargesFragmentArgs(
    val dateFrom: Long,
    val dateTo: Long
) : NavArgs {

    @Suppress("unchecked_cast", "deprecation", "ArrayInDataClass")
    fun toBundle() = Bundle().apply {
        putLong("dateFrom", dateFrom)
        putLong("dateTo", dateTo)
    }

    companion object {
        @Suppress("unused", "deprecation")
        @JvmStatic
        fun fromBundle(bundle: Bundle): RecentChargesFragmentArgs {
            bundle.classLoader = RecentChargesFragmentArgs::class.java.classLoader // make sure the class loader is set

            // The key is checked before it is read because getLong returns 0 for a missing key,
            // which would otherwise pass through as a real date value.
            if (!bundle.containsKey("dateFrom")) {
                throw IllegalArgumentException("Required argument \"dateFrom\" is missing and does not have an android:defaultValue")
            }
            val dateFrom = bundle.getLong("dateFrom")

            if (!bundle.containsKey("dateTo")) {
                throw IllegalArgumentException("Required argument \"dateTo\" is missing and does not have an android:defaultValue")
            }
            val dateTo = bundle.getLong("dateTo")

            return RecentChargesFragmentArgs(dateFrom, dateTo)
        }
    }
}
