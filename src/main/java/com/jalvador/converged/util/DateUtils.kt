package com.jalvador.converged.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

object DateUtils {

    const val BILL_HISTORY_API_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    const val UI_DISPLAY_FORMAT_SHORT = "dd MMM yyyy"

    const val API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"

    const val RECENT_CHARGES_HEADER = "ddd yyyy-MM-dd"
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

    const val MMM_YYY_DATE_FORMAT = " MMM YYY"

    const val FMC_BANNER_ULTIMATE_FORMAT = "MM/dd/yyyy HH:mm:ss"

    const val MOBILE_BILL_CHANGES_DETAIL_FORMAT = "dd MMMM YYYY, HH:mm"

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
