/*
 * Converts a CustomerValueStatement into BestBitsData. It fills the tab list with string resource
 * ids for the broadband, phone and TV entries that have slot directives. It also stamps the result
 * with the current local time of day as text.
 */
package com.jalvador.converged.util

import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.dcvs.BestBitsData
import com.jalvador.converged.model.dcvs.CustomerValueStatement
import org.threeten.bp.Clock
import org.threeten.bp.LocalTime

/**
 * Tabs keep the order of entries in customerValueStatement. Other service types are dropped, and a
 * repeated service type yields a repeated tab.
 */
fun CustomerValueStatement.convertToData(): BestBitsData {
    val model = BestBitsData()
    model.tabs = customerValueStatement
        .filter { car -> !car.slotDirectives.isNullOrEmpty() }
        .map { car -> car.serviceType }
        .filter { it == "BROADBAND" || it == "PHONE" || it == "TV" }
        .mapNotNull { serviceType ->
            when (serviceType) {
                "BROADBAND" -> R.string.best_bits_screen_title_tab_broadband
                "PHONE" -> R.string.best_bits_screen_title_tab_phone
                "TV" -> R.string.best_bits_screen_title_tab_tv
                else -> null
            }
        }
    // Get timestamp
    val clock = Clock.systemDefaultZone()
    val instant = clock.instant()
    // The offset is read for this same instant, so any daylight-saving shift in effect now is
    // included.
    val offsetSeconds = clock.zone.rules.getOffset(instant).totalSeconds
    // Kotlin's % keeps the sign of the dividend. For example, 3600 UTC seconds with a -18000
    // offset gives -14400, and the negative branch below turns that into 72000, which is 20:00.
    val daySeconds = (instant.epochSecond % 86400L + offsetSeconds) % 86400L
    // If calculated mod is negative, just add 24 hours since modulus can only
    // calculate remainders and that is what we are after
    model.timestamp = LocalTime.ofSecondOfDay(if (daySeconds < 0L) daySeconds + 86400L else daySeconds)
        .withNano(instant.nano)
        .toString()
    // The timestamp is LocalTime.toString output, which drops zero seconds and nanos and so varies
    // in length.
    return model
}
