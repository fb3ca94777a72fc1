package com.jalvador.converged.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeFormatterBuilder
import org.threeten.bp.temporal.ChronoField

/**
 * Convert a long date to a short date, with or without using ordinal numbers for the day of month.
 *
 * @param longPattern the pattern the given date is written in, like "dd/MM/yyyy"
 * @param shortPattern the short date pattern to format date
 * @param useOrdinalNumbers boolean value, if true the date created will have ordinal numbers, else false
 *
 * @return the date formatted with the short pattern
 */
fun String.formatLongToShortDate(
    longPattern: String,
    shortPattern: String,
    useOrdinalNumbers: Boolean
): String {
    val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern(longPattern)

    val shortTemp = DateTimeFormatterBuilder()
    // The day of month is printed through the ordinal map ahead of the short pattern, so day 21
    // comes out as "21st" followed by whatever shortPattern prints.
    if (useOrdinalNumbers) shortTemp.appendText(ChronoField.DAY_OF_MONTH, buildOrdinalMap())
    shortTemp.append(DateTimeFormatterBuilder().appendPattern(shortPattern).toFormatter(Locale.UK))

    // Parsing throws if the text does not match longPattern, and LocalDate.from throws unless the
    // pattern yields a year, month and day.
    return shortTemp.toFormatter().format(LocalDate.from(formatter.parse(this)))
}

/**
 * Builds a map of day to ordinal number suffix
 *
 * @return a map of day to ordinal number suffix
 */
private fun buildOrdinalMap(): HashMap<Long, String> {
    // Keys are Long because appendText maps DAY_OF_MONTH values as Long. All 31 days are covered;
    // 11, 12 and 13 take "th", not "st", "nd" or "rd".
    val map: HashMap<Long, String> = hashMapOf()
    map[1L] = "1st"
    map[2L] = "2nd"
    map[3L] = "3rd"
    map[4L] = "4th"
    map[5L] = "5th"
    map[6L] = "6th"
    map[7L] = "7th"
    map[8L] = "8th"
    map[9L] = "9th"
    map[10L] = "10th"
    map[11L] = "11th"
    map[12L] = "12th"
    map[13L] = "13th"
    map[14L] = "14th"
    map[15L] = "15th"
    map[16L] = "16th"
    map[17L] = "17th"
    map[18L] = "18th"
    map[19L] = "19th"
    map[20L] = "20th"
    map[21L] = "21st"
    map[22L] = "22nd"
    map[23L] = "23rd"
    map[24L] = "24th"
    map[25L] = "25th"
    map[26L] = "26th"
    map[27L] = "27th"
    map[28L] = "28th"
    map[29L] = "29th"
    map[30L] = "30th"
    map[31L] = "31st"
    return map
}

/**
 * Zeroes only the time fields. The date and time zone stay as they were.
 */
fun Calendar.setCalendarToMidnight() {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

/**
 * Parses the year out of the given date
 *
 * @return the year as an integer
 */
fun String.getYearOfDate(datePattern: String): Int {
    // A new SimpleDateFormat on each call, since instances hold state while parsing. parse throws
    // ParseException if the start of the text does not match datePattern.
    val date = SimpleDateFormat(datePattern, Locale.UK)
    val bills = date.parse(this)

    val calendar = Calendar.getInstance(Locale.UK)
    calendar.time = bills
    // The year is read in the calendar's default time zone.
    return calendar[Calendar.YEAR]
}

/**
 * Convert a short date ("dd/MM/yyyy") to a long date, with ordinal day, full month name and year.
 *
 * @return a long date with date, full month name and year
 */
fun String.formatShortToLongDate(): String {
    // Input must match "dd/MM/yyyy" exactly. A one-digit day or month fails to parse.
    val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")

    // Day 05 and month 03 give "5th March" followed by the four-digit year.
    return DateTimeFormatterBuilder()
        .appendText(ChronoField.DAY_OF_MONTH, buildOrdinalMap())
        .append(DateTimeFormatterBuilder().appendPattern(" MMMM yyyy").toFormatter(Locale.UK))
        .toFormatter().format(LocalDate.from(formatter.parse(this)))
}
