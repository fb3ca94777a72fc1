/*
 * Stateless top-level helpers turn a charge's raw values into display strings: date headers, data
 * sizes, call durations, pound costs, spaced phone numbers and in-plan labels. getServiceData
 * picks between the data-size text and the phone-number text by service category. Only getPlan
 * reaches outside its arguments, reading its labels from string resources through the application
 * instance. The JvmName annotation fixes the Java-facing class name as RecentChargesViewKt.
 */
@file:JvmName("RecentChargesViewKt")

package com.jalvador.converged.ui.bills.mobile.charges.recent.model

import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.util.convertToPounds

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Treats the receiver as epoch milliseconds and formats it in London time with UK names, giving a
 * full weekday, two-digit day and full month, e.g. "Monday 05 March".
 */
fun Long.getHeaderDate(): String {
    val date = Date(this)
    val format = SimpleDateFormat("EEEE dd MMMM", Locale.UK).apply {
        timeZone = TimeZone.getTimeZone("Europe/London")
    }
    return format.format(date)
}

fun getDataUsage(actualVolume: Int, measureUnit: String): String {
    // Up to 1024 the volume is shown with its own unit. Above that, the unit is ignored and the
    // value is divided by 1024 per step, rounded half-up to two places, e.g. 2048 -> "2.00 MB" and
    // 1048576 -> "1.00 GB".
    return when (actualVolume) {
        //Up to 1 MB
        in Int.MIN_VALUE..1024 -> "$actualVolume $measureUnit"
        //Between 1MB and 1GB
        in 1025..1048575 -> "${BigDecimal(actualVolume / 1024.0).setScale(2, RoundingMode.HALF_UP)} MB"
        //Over 1GB
        else -> "${BigDecimal(actualVolume / 1024.0 / 1024.0).setScale(2, RoundingMode.HALF_UP)} GB"
    }
}

fun getCallDuration(measureUnit: String, actualVolume: Int): String {
    var milliseconds: Long = 0
    // Only the SECOND and MINUTE ids are converted. Any other unit leaves zero, which prints as
    // "0m 0s".
    if (measureUnit == MeasureUnits.SECOND.id) milliseconds = TimeUnit.SECONDS.toMillis(actualVolume.toLong())
    if (measureUnit == MeasureUnits.MINUTE.id) milliseconds = TimeUnit.MINUTES.toMillis(actualVolume.toLong())
    val hour = TimeUnit.MILLISECONDS.toHours(milliseconds)
    // Minutes and seconds are remainders after whole hours and whole minutes are taken off, e.g.
    // 3725 seconds -> 1h 2m 5s.
    val minute = TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(
        TimeUnit.MILLISECONDS.toHours(milliseconds)
    )
    val second = TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(
        TimeUnit.MILLISECONDS.toMinutes(milliseconds)
    )
    // The hour part is dropped when it is zero, e.g. 125 seconds -> "2m 5s".
    return if (hour == 0L) String.format("%dm %ds", minute, second)
    else String.format("%dh %dm %ds", hour, minute, second)
}

fun getCost(actualChargeAmt: Double): String {
    return "£" + actualChargeAmt.convertToPounds()
}

fun getOtherNumber(otherNumber: String): String {
    // A number of five or more characters that starts with 0 is split after its fifth character,
    // e.g. "07123456789" -> "07123 456789". Other long numbers are returned unchanged, and shorter
    // ones become empty.
    return if (otherNumber.length >= 5) {
        if (otherNumber.startsWith("0")) otherNumber.substring(0, 5) + " " + otherNumber.substring(
            5,
            otherNumber.length
        ) else otherNumber
    } else ""
}

/**
 * Equal volumes, including both zero, give the "yes" label. Some but not all free gives
 * "partially", and none free gives "no". Free volume above the rated volume matches no case and
 * returns an empty string.
 */
fun getPlan(freeVolume: Int, ratingVolume: Int): String {
    var plan = ""
    if (freeVolume == ratingVolume) plan = JalvaDorApp.instance.applicationContext.getString(R.string.recent_charges_in_plan_yes)
    if (freeVolume < ratingVolume && freeVolume > 0) plan = JalvaDorApp.instance.applicationContext.getString(R.string.recent_charges_in_plan_partially)
    if (freeVolume < ratingVolume && freeVolume == 0) plan = JalvaDorApp.instance.applicationContext.getString(R.string.recent_charges_in_plan_no)
    return plan
}

fun getServiceData(
    serviceCategory: String,
    measureUnit: String,
    actualVolume: Int,
    otherNumber: String
): String {
    // DATA charges show their usage size, and every other category shows the formatted other
    // number.
    if (serviceCategory == ServiceCategory.DATA.id) {
        val dataUsage = getDataUsage(actualVolume, measureUnit)
        return if (dataUsage.isNotEmpty()) dataUsage else getOtherNumber(otherNumber)
    }
    return getOtherNumber(otherNumber)
}
