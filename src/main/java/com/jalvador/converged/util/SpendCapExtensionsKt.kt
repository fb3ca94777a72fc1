/*
 * Helpers for the spending-cap screens. They keep a sorted, duplicate-free list of amounts and
 * step forward and back through it, pick the first active or idle cap from a SpendCap, and build
 * the fixed list of information items. The step and position functions find the current value with
 * indexOf, so they give ordered results only on a list kept sorted and distinct, as addValue keeps
 * it.
 */
package com.jalvador.converged.util

import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.capping.Cap
import com.jalvador.converged.model.mobile.capping.MACappingLimitStatus
import com.jalvador.converged.model.mobile.capping.SpendCap
import com.jalvador.converged.model.mobile.spendcap.SpendCapInfoItem

/**
 * Ignores null and values already present, and re-sorts after each insertion so the list stays
 * ascending; adding 7.5 to [5.0, 10.0] gives [5.0, 7.5, 10.0].
 */
fun MutableList<Double>.addValue(currentValue: Double?) {
    if (currentValue != null && !this.contains(currentValue)) {
        this.add(currentValue)
        //Sort all value based on their numeric value.
        this.sort()
    }
}


/**
 * Scans in list order and returns the first cap whose status maps to Active, or null when none
 * does; pendingSpendCap below does the same for Idle.
 */
fun SpendCap.activeSpendCap(): Cap? {
    for (cap in spendCap) {
        if (MACappingLimitStatus.from(cap.limitStatus) == MACappingLimitStatus.Active) {
            return cap
        }
    }
    return null
}

fun SpendCap.pendingSpendCap(): Cap? {
    for (cap in spendCap) {
        if (MACappingLimitStatus.from(cap.limitStatus) == MACappingLimitStatus.Idle) {
            return cap
        }
    }
    return null
}

/**
 * Nine items; the first three share icon, title and text and differ only in type (0, 2, then the
 * item's default), and only the fourth carries a url.
 */
fun makeSpendcapInfoList() = listOf(
    SpendCapInfoItem(
        icon = R.drawable.ic_plectrum_plum,
        title = R.string.how_work_title1,
        subTitle = R.string.how_work_para1,
        type = 0
    ),
    SpendCapInfoItem(
        icon = R.drawable.ic_plectrum_plum,
        title = R.string.how_work_title1,
        subTitle = R.string.how_work_para1,
        type = 2
    ),
    SpendCapInfoItem(
        icon = R.drawable.ic_plectrum_plum,
        title = R.string.how_work_title1,
        subTitle = R.string.how_work_para1
    ),
    SpendCapInfoItem(
        icon = R.drawable.ic_pound_plum,
        title = R.string.how_work_title2,
        subTitle = R.string.how_work_para2,
        url = "https://mobile.provider.example/ecare/login?utm_source=convergedapp&utm_medium=app"
    ),
    SpendCapInfoItem(
        icon = R.drawable.ic_change_plum,
        title = R.string.how_work_title3,
        subTitle = R.string.how_work_para3
    ),
    SpendCapInfoItem(
        icon = R.drawable.ic_limit_plum,
        title = R.string.how_work_title4,
        subTitle = R.string.how_work_para4
    ),
    SpendCapInfoItem(
        icon = R.drawable.ic_switch_plum,
        title = R.string.how_work_title5,
        subTitle = R.string.how_work_para5
    ),
    SpendCapInfoItem(
        icon = R.drawable.ic_alert_plum,
        title = R.string.how_work_title6,
        subTitle = R.string.how_work_para6
    ),
    SpendCapInfoItem(
        icon = R.drawable.ic_arrow_plum,
        title = R.string.how_work_title7,
        subTitle = R.string.how_work_para7
    ),
)

fun List<Double>.getNextValue(currentValue: Double?): Double? {

   val currentIndex = this.indexOf(currentValue)
   // At the last index the current value is returned again; in [5.0, 10.0, 20.0], 10.0 gives 20.0
   // and 20.0 gives 20.0, while a value not in the list (index -1) gives 5.0.
   val result = if (currentIndex < this.size - 1) this[currentIndex+1] else this[currentIndex]

    return result
}

fun List<Double>.getPreviousValue(currentValue: Double?): Double? {
    val currentIndex = this.indexOf(currentValue)
    // Clamps at the start: 10.0 gives 5.0, and both 5.0 and a value not in the list give the first
    // element.
    val result = if (currentIndex > 0) this[currentIndex-1] else this[0]
    return result
}

fun List<Double>.isFirst(currentValue: Double?): Boolean {
    val currentIndex = this.indexOf(currentValue)
    // A value not in the list (index -1) also counts as first.
    val result = currentIndex <= 0

    return result
}

fun List<Double>.isLast(currentValue: Double?): Boolean {
    val currentIndex = this.indexOf(currentValue)

    val result = currentIndex == this.size - 1

    return result
}
