package com.jalvador.converged.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeFormatterBuilder
import org.threeten.bp.temporal.ChronoField

object DateUtils {

    const val BILL_HISTORY_API_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    const val UI_DISPLAY_FORMAT_SHORT = "dd MMM yyyy"

    const val API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"

    const val RECENT_CHARGES_HEADER = "EEE yyyy-MM-dd"
    const val REQUEST_HEADER_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss Z"

    const val REQUEST_HEADER_RECENT_CHARGES = "yyyy-MM-dd HH:mm:ss"

    private const val SPACE = " "

    private const val ND = "nd"
    private const val RD = "rd"
    private const val ST = "st"
    private const val TH = "th"
    const val SPEND_CAP_API_FORMAT = "dd/MM/yyyy"
    const val SPEND_CAP_DISPLAY_FORMAT = "MMMM yyyy"

    /**
     * These shared SimpleDateFormat instances are not thread-safe. Concurrent callers of the
     * methods using them need outside synchronization.
     */
    private val dateApiFormat =
        SimpleDateFormat(SPEND_CAP_API_FORMAT, Locale.UK)

    private val dateUiFormat =
        SimpleDateFormat(SPEND_CAP_DISPLAY_FORMAT, Locale.UK)
    private val dateShortUiFormat =
        SimpleDateFormat(UI_DISPLAY_FORMAT_SHORT, Locale.UK)


    /**
     * Method to format a Date with string
     */

    fun formatDate(
        timeInMilliSeconds: Long,
        dateFormat: String,
        timeZone: String = "Europe/London"
    ): String {
        // A new formatter is built per call. An unrecognised zone id falls back to GMT. For
        // example, 0 ms with UI_DISPLAY_FORMAT_SHORT gives "01 Jan 1970".
        val formatter = SimpleDateFormat(dateFormat, Locale.UK)
        formatter.timeZone = TimeZone.getTimeZone(timeZone)
        // creating an instance from the calender Date and Return the Formatted String
        val cal: Calendar = Calendar.getInstance(Locale.UK)
        cal.timeInMillis = timeInMilliSeconds
        return formatter.format(cal.time)
    }

    fun getDayOfMonthSuffix(n: Int): String {
        // 11, 12 and 13 take "th". Otherwise the last digit decides: 1→st, 22→nd, 23→rd.
        return if (n in 11..13) {
            TH
        } else when (n % 10) {
            1 -> ST
            2 -> ND
            3 -> RD
            else -> TH
        }
    }

    fun isToday(now: LocalDateTime, time: LocalDateTime): Boolean {
        return now.dayOfYear == time.dayOfYear && now.year == time.year
    }

    /**
     * Method to parse String date
     */

    fun parseDate(timeString: String, dateFormat: String): Long {
        val formatter = SimpleDateFormat(dateFormat, Locale.UK)
        // The text is read as London local time. Unparseable text throws ParseException.
        formatter.timeZone = TimeZone.getTimeZone("Europe/London")
        val time: Date = formatter.parse(timeString)
        return time.time
    }

    fun parseDateToUTC(timeString: String, dateFormat: String): Long {
        val formatter = SimpleDateFormat(dateFormat, Locale.UK)
        // During UK summer time the same text gives a value one hour later than parseDate does.
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        val time: Date = formatter.parse(timeString)
        return time.time
    }

    const val MMM_YYY_DATE_FORMAT = " MMM yyy"

    const val FMC_BANNER_ULTIMATE_FORMAT = "MM/dd/yyyy HH:mm:ss"

    const val MOBILE_BILL_CHANGES_DETAIL_FORMAT = "dd MMMM yyyy, HH:mm"

    /**
     * For example, "05/03/2024" becomes "05 Mar 2024".
     */
    fun reformatMobileApiDateIntoShortUiDate(apiDate: String): String {
        val date = dateApiFormat.parse(apiDate)
        val calendar = Calendar.getInstance(Locale.UK)
        calendar.time = date
        return dateShortUiFormat.format(date)
    }

    fun reformatMobileApiDateIntoUiDate(apiDate: String): String {
        val date = dateApiFormat.parse(apiDate)
        val calendar = Calendar.getInstance(Locale.UK)
        calendar.time = date
        // For example, "22/03/2024" becomes "22nd March 2024".
        val day = calendar[Calendar.DAY_OF_MONTH]
        return day.toString() + getDayOfMonthSuffix(day) + SPACE + dateUiFormat.format(date)
    }

    fun formatDate(date: String, dateFormatFrom: String, dateFormatTo: String): String {
        // These patterns use the device locale, unlike the UK-locale formatters above, so month
        // names follow the device. Unparseable text throws DateTimeParseException.
        val inputFormat = DateTimeFormatter.ofPattern(dateFormatFrom)
        val outputFormat = DateTimeFormatter.ofPattern(dateFormatTo)
        return LocalDate.parse(date, inputFormat).format(outputFormat)
    }

    const val DIAGNOSTICS_REQUEST_TIME_SIMPLE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"

    const val DATE_FORMAT_WITH_YEAR = "d MMM yyyy"
    const val DATE_FORMAT = "d MMM"
}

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
