/*
 * Realm-storable allowance holding an amount, a total, an unlimited flag, a unit and display
 * colours, with formatting helpers for data, minutes and texts. The helpers format the amount
 * passed to them rather than the stored field, while percentageRemaining uses the stored amount
 * and total.
 */
package com.jalvador.converged.model.mobile.balance

import com.jalvador.converged.util.roundIfNotWhole

import io.realm.RealmModel

import java.text.NumberFormat

open class Allowance(
    var id: String? = null,
    var amount: Int = -1,
    var isUnlimited: Boolean = false,
    var name: String = "",
    var total: Int = -1,
    var percentage: String = "",
    var unit: String = "",
    var colour: String = "",
    var textColour: String = ""
) : RealmModel {

    fun displayAmountAndUnit(amount: Int, space: Boolean = false): String = when {
        // Amount is treated as kilobytes: below 1024 it stays KB, below 1048576 (1024 × 1024) it
        // is divided once for MB, and otherwise twice for GB; for example, 1536 becomes 1.5 before
        // rounding, then takes MB.
        amount < 1024 -> if (space) "$amount KB" else "${amount}KB"
        amount < 1048576 -> if (space) "${(amount.toDouble() / 1024).roundIfNotWhole(2)} MB" else "${(amount.toDouble() / 1024).roundIfNotWhole(2)}MB"
        else -> if (space) "${(amount / 1024.toDouble() / 1024.toDouble()).roundIfNotWhole(2)} GB" else "${(amount / 1024.toDouble() / 1024.toDouble()).roundIfNotWhole(2)}GB"
    }

    /**
     * Seconds become whole minutes by integer division, so 119 gives 1; grouping is off, so 100000
     * gives 1666, not 1,666.
     */
    fun displayMinutes(amount: Int): String = NumberFormat.getIntegerInstance().apply { isGroupingUsed = false }.format((amount / 60))

    fun displayTexts(amount: Int): String = NumberFormat.getIntegerInstance().apply { isGroupingUsed = false }.format(amount)

    val percentageRemaining: Float
        get() {
            var remaining = 0f
            // Unlimited always reports 100; a total of zero or less, including the default -1,
            // reports 0 without dividing; 250 of 1000 gives 25.0.
            if (isUnlimited) {
                remaining = 100f
            } else {
                if (total > 0) {
                    remaining = (amount.toFloat() / total * 100)
                }
            }
            return remaining
        }

    override fun toString(): String =
        "Allowance(" +
            "id=$id, " +
            "amount=$amount, " +
            "isUnlimited=$isUnlimited, " +
            "name='$name', " +
            "total=$total, " +
            "percentage='$percentage', " +
            "unit='$unit', " +
            "colour='$colour', " +
            "textColour='$textColour')"
}
