/*
 * Converts the date and time values carried by work orders, appointments and bill summaries (ISO
 * strings, dd/MM/yyyy strings and epoch milliseconds) into display text, request strings, ThreeTen
 * date types or past/upcoming checks. Many functions parse their input, attach or convert it to
 * the Europe/London zone, then format it with one of the pattern constants declared at the top.
 * The private LocalTime.formatTime is shared by the appointment time displays. No state is kept
 * between calls, and the checks read the clock at call time, so their answers change as time
 * passes.
 */
package com.jalvador.converged.util

import android.content.Context
import analytics.events.AnalyticsTracker
import com.jalvador.converged.model.cable.orders.WorkOrder
import com.jalvador.converged.model.cable.orders.WorkOrderAppointment
import com.jalvador.converged.model.cable.orders.WorkOrderDetail
import com.jalvador.converged.model.mobile.billsummaries.BillDate
import com.jalvador.converged.model.mobile.billsummaries.PaymentDueDate
import org.threeten.bp.temporal.TemporalAdjusters
import org.threeten.bp.DayOfWeek
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Pattern letters follow ThreeTen's DateTimeFormatter, with month and day names from the default
 * locale, so this pattern gives text like "Monday, 3 June".
 */
const val DISPLAY_DATE_FORMAT = "EEEE, d MMMM"
const val DISPLAY_DATE_DAY_MONTH_YEAR = "dd MMM yyyy"
const val DISPLAY_DATE_DAY_LONG_MONTH_YEAR = "dd MMMM yyyy"
const val DISPLAY_DATE_FORMAT_SHORT = "EEE, d MMM yyyy"
const val DISPLAY_DATE_FORMAT_REFRESH_DATE = "dd/MM/yyyy"
const val DISPLAY_TIME_FORMAT = "h:mma"
const val DISPLAY_TIME_FORMAT_ON_HOUR = "ha"
/**
 * Uses hh, the zero-padded 12-hour clock, with no meridiem marker.
 */
const val FORMAT_TIME = "hh:mm:ss"
const val DISPLAY_DATE_FORMAT_APPOINTMENT_REQUEST = "yyyy-MM-dd"
const val DISPLAY_DATE_FORMAT_YEAR = "E, d MMM yyyy"
const val DISPLAY_DATE_MONTH_YEAR = "MMMM yyyy"
const val DISPLAY_DATE_FORMAT_MONTH = "d MMMM"
const val DISPLAY_DAY_MONTH_SHORT = "d MMM"
const val DISPLAY_DAY_MONTH_YEAR_SHORT = "d MMM yyyy"
const val HOURS_EMPTY = "--- ---"

fun formatForAppointmentRequest(localTime: LocalDate?): String {
    // A null date falls back to tomorrow, so callers always get a yyyy-MM-dd string.
    return localTime?.format(DateTimeFormatter.ofPattern(DISPLAY_DATE_FORMAT_APPOINTMENT_REQUEST))
        ?: getCurrentDatePlusOne()
}

fun getCurrentDatePlusOne(): String {
    val dateTimeFormatter = DateTimeFormatter.ofPattern(DISPLAY_DATE_FORMAT_APPOINTMENT_REQUEST)
    // atZone attaches London to the device-local wall time without shifting it, so the result is
    // the device's local date plus one day, and 31 December rolls over to 1 January of the next
    // year.
    return LocalDateTime.now()
        .atZone(ZoneId.of("Europe/London"))
        .plusDays(1)
        .format(dateTimeFormatter)
}

fun Long.convertEpochMillisToZonedDateTime(): ZonedDateTime {
    val instant = Instant.ofEpochMilli(this)
    val zoneId = ZoneId.of("Europe/London")
    return ZonedDateTime.ofInstant(instant, zoneId)
}

fun WorkOrder.getDateString(): String {
    // scheduleDate must be a plain ISO date such as "2024-06-03", because this call uses the
    // default ISO_LOCAL_DATE parser.
    val zonedScheduleDate = LocalDate.parse(scheduleDate)
    return zonedScheduleDate.format(DateTimeFormatter.ofPattern(DISPLAY_DATE_FORMAT))
}

fun WorkOrderAppointment.displayDate(context: Context): String {
    val dateFormatter = DateTimeFormatter.ofPattern(DISPLAY_DATE_FORMAT)

    // ISO_DATE_TIME accepts an optional offset, but only the local date-time part is kept and is
    // then read as London time.
    val zonedDateTime = LocalDateTime.parse(
        appointmentDate,
        DateTimeFormatter.ISO_DATE_TIME
    ).atZone(ZoneId.of("Europe/London"))
    val todayZonedDateTime = LocalDateTime.now().atZone(ZoneId.of("Europe/London"))

    val dayString: String = when {
        // Comparing the year together with dayOfYear keeps the same day in a different year from
        // counting as today.
        todayZonedDateTime.year == zonedDateTime.year && todayZonedDateTime.dayOfYear == zonedDateTime.dayOfYear -> {
            context.getString(com.jalvador.android.youraccount.R.string.today)
        }
        // Whole-date equality handles month and year ends, so 31 December today matches an
        // appointment on 1 January.
        todayZonedDateTime.toLocalDate().plusDays(1) == zonedDateTime.toLocalDate() -> {
            context.getString(com.jalvador.android.youraccount.R.string.tomorrow)
        }
        else -> {
            zonedDateTime.format(dateFormatter)
        }
    }

    // Both time-slot fields must hold ISO local times such as "09:00"; the nullable values go to
    // the parser without a fallback.
    val appointmentStartTime =
        LocalTime.parse(timeSlotDetails?.appointmentStartTime)
            .formatTime()

    val appointmentEndTime =
        LocalTime.parse(timeSlotDetails?.appointmentEndTime)
            .formatTime()

    // The resource string receives three arguments in order: the day label, the start time and the
    // end time.
    return context.getString(
        com.jalvador.android.youraccount.R.string.appointment_reminder_desc,
        dayString,
        appointmentStartTime,
        appointmentEndTime
    )
}

// Drops the minutes on the hour and lower-cases the meridiem marker.
private fun LocalTime.formatTime(): String {
    // Only the hour, minute and meridiem are formatted, so any seconds are dropped.
    val timeFormatter = DateTimeFormatter.ofPattern(DISPLAY_TIME_FORMAT)
    val timeOnTheHourFormatter = DateTimeFormatter.ofPattern(DISPLAY_TIME_FORMAT_ON_HOUR)

    // takeIf gives null off the hour, and orEmpty plus ifEmpty then use the minute pattern: 14:00
    // gives "2pm", 14:30 gives "2:30pm". The replacements normalise the forms a locale's meridiem
    // text may take.
    return this
        .takeIf { it.minute == 0 }
        ?.format(timeOnTheHourFormatter)
        .orEmpty()
        .ifEmpty {
            this.format(timeFormatter)
        }
        .replace("AM", "am")
        .replace("PM", "pm")
        .replace("A.M.", "am")
        .replace("P.M.", "pm")
        .replace("a.m.", "am")
        .replace("p.m.", "pm")
}

fun WorkOrder.isInPast(): Boolean {
    val zonedScheduleDate = LocalDate.parse(
        scheduleDate,
        DateTimeFormatter.ISO_LOCAL_DATE
    )
    // LocalDate.now() reads the device's default zone, and a work order scheduled for today does
    // not count as past.
    return LocalDate.now().isAfter(zonedScheduleDate)
}

fun WorkOrderAppointment.isInPast(): Boolean {
    // Parsing a full date-time string into LocalDate keeps only its date part, so the time and any
    // offset are ignored.
    val zonedAppointmentDate = LocalDate.parse(
        appointmentDate,
        DateTimeFormatter.ISO_DATE_TIME
    )
    return LocalDate.now().isAfter(zonedAppointmentDate)
}

fun WorkOrder.getDateTimeString(): String {
    val zonedScheduleDate = LocalDate.parse(scheduleDate)

    val zoneDateFormatted = zonedScheduleDate.format(
        DateTimeFormatter.ofPattern(DISPLAY_DATE_FORMAT_SHORT)
    )

    // The appointment slot is optional, so the date alone is returned when the slot or either of
    // its times is missing.
    val appointmentDetails = this.details?.workOrderDetail?.appointment

    return appointmentDetails?.timeSlotDetails?.appointmentStartTime?.let { appointmentStartTime ->
        appointmentDetails?.timeSlotDetails?.appointmentEndTime?.let { appointmentEndTime ->
            val startTime =
                LocalTime.parse(appointmentStartTime).format(DateTimeFormatter.ofPattern(DISPLAY_TIME_FORMAT_ON_HOUR))
            // Both times use the hour-only pattern, so a 09:00 to 12:00 slot gives text such as
            // "Mon, 3 Jun 2024 9am - 12pm".
            val endTime = LocalTime.parse(appointmentEndTime).format(DateTimeFormatter.ofPattern(DISPLAY_TIME_FORMAT_ON_HOUR))
            "$zoneDateFormatted $startTime - $endTime"
                .replace("AM", "am")
                .replace("PM", "pm")
                .replace("A.M.", "am")
                .replace("P.M.", "pm")
                .replace("a.m.", "am")
                .replace("p.m.", "pm")
        }
    } ?: zoneDateFormatted
}

fun WorkOrder.getMonthString(): String {
    val zonedScheduleDate = LocalDate.parse(scheduleDate)
    return zonedScheduleDate.format(DateTimeFormatter.ofPattern(DISPLAY_DATE_FORMAT_MONTH))
}

fun LocalDate.displayMonthAndYear(): String {
    val dateTimeFormatter = DateTimeFormatter.ofPattern(DISPLAY_DATE_MONTH_YEAR)
    return format(dateTimeFormatter)
}

fun LocalDate.displayDayMonthAndYear(): String {
    val dateTimeFormatter = DateTimeFormatter.ofPattern(DISPLAY_DATE_DAY_MONTH_YEAR)
    return format(dateTimeFormatter)
}

/**
 * The millisecond instant is converted to London before taking its date, so the shown day follows
 * London time and not the device zone.
 */
fun Long.formatDayMonth(): String {
    val instant = Instant.ofEpochMilli(this)
    val zoneId = ZoneId.of("Europe/London")

    return instant.atZone(zoneId)
        .toLocalDate()
        .format(DateTimeFormatter.ofPattern(DISPLAY_DAY_MONTH_SHORT))
}

fun Long.formatDayMonthYear(): String {
    val instant = Instant.ofEpochMilli(this)
    val zoneId = ZoneId.of("Europe/London")

    return instant.atZone(zoneId)
        .toLocalDate()
        .format(DateTimeFormatter.ofPattern(DISPLAY_DAY_MONTH_YEAR_SHORT))
}

fun String.isoToDayMonthYearPretty(): String {
    // Instant.parse expects an instant string in UTC, such as one ending in "Z"; the instant is
    // then shifted to London before formatting.
    val zoneDateTime = Instant.parse(this)
        .atZone(ZoneId.of("Europe/London"))
    val dateFormatter = DateTimeFormatter.ofPattern(DISPLAY_DAY_MONTH_YEAR_SHORT)
    return dateFormatter.format(zoneDateTime)
}

fun String.getRefreshDatesEpochMillis(): List<Long> {
    // The dd/MM/yyyy date becomes the instant of midnight in London, and all later arithmetic
    // happens on that instant in UTC.
    val currentFormatterDate = LocalDate
        .parse(this, DateTimeFormatter.ofPattern(DISPLAY_DATE_FORMAT_REFRESH_DATE))
        .atStartOfDay(ZoneId.of("Europe/London"))
        .withZoneSameInstant(ZoneId.of("UTC"))

    // Each value is whole epoch seconds times 1000, so the milliseconds part is always zero.
    val refreshDateOne = currentFormatterDate.minusDays(1)
        .toEpochSecond()
        .times(1000)

    val refreshDateTwo = currentFormatterDate.minusMonths(1)
        .toEpochSecond()
        .times(1000)

    val refreshDateOneMinusOneDay = currentFormatterDate.minusMonths(1)
        .plusDays(-1)
        .toEpochSecond()
        .times(1000)

    val refreshDateTwoMinusOneDay = currentFormatterDate.minusMonths(2)
        .toEpochSecond()
        .times(1000)

    // Returned oldest first; for an input of 15/03 the four instants fall on 15/01, 14/02, 15/02
    // and 14/03 in turn.
    return listOf(
        refreshDateTwoMinusOneDay,
        refreshDateOneMinusOneDay,
        refreshDateTwo,
        refreshDateOne
    )
}

/**
 * Mirrors getRefreshDatesEpochMillis with the same offsets and order but keeps London time and
 * returns "dd MMM yyyy" strings.
 */
fun String.getRefreshDatesFormatted(): List<String> {
    val currentFormatterDate = LocalDate
        .parse(this, DateTimeFormatter.ofPattern(DISPLAY_DATE_FORMAT_REFRESH_DATE))
        .atStartOfDay(ZoneId.of("Europe/London"))

    val refreshDateOne = currentFormatterDate.minusDays(1)
        .format(DateTimeFormatter.ofPattern(DISPLAY_DATE_DAY_MONTH_YEAR))

    // minusMonths clamps to the last valid day, so 31/05 gives 30/04.
    val refreshDateTwo = currentFormatterDate.minusMonths(1)
        .format(DateTimeFormatter.ofPattern(DISPLAY_DATE_DAY_MONTH_YEAR))

    val refreshDateOneMinusOneDay = currentFormatterDate.minusMonths(1)
        .minusDays(1)
        .format(DateTimeFormatter.ofPattern(DISPLAY_DATE_DAY_MONTH_YEAR))

    val refreshDateTwoMinusOneDay = currentFormatterDate.minusMonths(2)
        .format(DateTimeFormatter.ofPattern(DISPLAY_DATE_DAY_MONTH_YEAR))

    return listOf(
        refreshDateTwoMinusOneDay,
        refreshDateOneMinusOneDay,
        refreshDateTwo,
        refreshDateOne
    )
}

/**
 * Expects yyyy-MM-dd input: a string for the third of June 2024 in that form becomes "03 Jun
 * 2024".
 */
fun displayDayMonthYear(dateString: String): String {
    val displayDateFormat = DateTimeFormatter.ofPattern(DISPLAY_DATE_FORMAT_APPOINTMENT_REQUEST)
    val date = LocalDate.parse(dateString, displayDateFormat)
    val dateTimeFormatter = DateTimeFormatter.ofPattern(DISPLAY_DATE_DAY_MONTH_YEAR)
    return date.format(dateTimeFormatter)
}

fun WorkOrderAppointment.displayDetailsDate(): String {
    val zonedDateTime = LocalDateTime.parse(
        appointmentDate,
        DateTimeFormatter.ISO_DATE_TIME
    ).atZone(ZoneId.of("Europe/London"))
    val dateFormatter = DateTimeFormatter.ofPattern(DISPLAY_DATE_FORMAT_YEAR)
    return zonedDateTime.format(dateFormatter)
}

fun WorkOrderAppointment.displayDetailsTime(
    context: Context,
    timeText: Int = com.jalvador.android.youraccount.R.string.time_to_time
): String? =
    timeSlotDetails?.appointmentStartTime?.let {
        timeSlotDetails?.appointmentEndTime?.let {
            context.getString(
                timeText,
                LocalTime.parse(timeSlotDetails?.appointmentStartTime)
                    .formatTime(),
                LocalTime.parse(timeSlotDetails?.appointmentEndTime)
                    .formatTime()
            )
                .replace("AM", "am")
                .replace("PM", "pm")
        }
    }

fun String.toDate(): LocalDate {
    // Only the local date-time part is read as London time, so the date returned is the one
    // written in the string.
    return LocalDateTime.parse(this, DateTimeFormatter.ISO_DATE_TIME)
        .atZone(ZoneId.of("Europe/London"))
        .toLocalDate()
}

fun String.isInPast(): Boolean {
    val zonedDateTime = LocalDateTime.parse(
        this,
        DateTimeFormatter.ISO_DATE_TIME
    ).atZone(ZoneId.of("Europe/London"))

    // The comparison is instant-precise, so an appointment earlier today already counts as past.
    return zonedDateTime.isBefore(LocalDateTime.now().atZone(ZoneId.of("Europe/London")))
}

fun String.displayPretty(): String {
    val apiFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")
    val displayFormatter = DateTimeFormatter.ofPattern(DISPLAY_DATE_DAY_LONG_MONTH_YEAR)
    val formattedDate = LocalDate.parse(this, apiFormatter)
    return formattedDate.format(displayFormatter)
}

/**
 * A null date uses the current time; otherwise the string must be an ISO local date-time with no
 * offset.
 */
fun getMonday(date: String?): String {
    val dateTimeFormatter = DateTimeFormatter.ofPattern(DISPLAY_DATE_FORMAT_APPOINTMENT_REQUEST)
    return (date?.let {
        LocalDateTime.parse(date, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
            .atZone(ZoneId.of("Europe/London"))
    } ?: LocalDateTime.now().atZone(ZoneId.of("Europe/London")))
        .with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        .format(dateTimeFormatter)
}

fun makeAppointmentTime(startTime: String, endTime: String): String {
    DateTimeFormatter.ofPattern(FORMAT_TIME)
    DateTimeFormatter.ofPattern(DISPLAY_TIME_FORMAT)

    // Both arguments must be full ISO date-times; only the time of day is kept, so T09:00 and
    // T12:30 give "9am - 12:30pm".
    val date1Start: LocalTime = LocalTime.parse(startTime, DateTimeFormatter.ISO_DATE_TIME)
    val date1End: LocalTime = LocalTime.parse(endTime, DateTimeFormatter.ISO_DATE_TIME)
    return date1Start.formatTime() + " - " + date1End.formatTime()
}

fun WorkOrderDetail.formatForAppointmentRequest(): String? {
    val dateTimeFormatter = DateTimeFormatter.ofPattern(DISPLAY_DATE_FORMAT_APPOINTMENT_REQUEST)
    // Parsing happens before the try block, so only formatting failures are logged and return
    // null; a malformed orderDate is not caught.
    val zonedDateTime = LocalDateTime.parse(
        orderDate,
        DateTimeFormatter.ISO_DATE_TIME
    ).atZone(ZoneId.of("Europe/London"))
    return try {
        zonedDateTime.format(dateTimeFormatter)
    } catch (ex: Exception) {
        AnalyticsTracker.logException(ex)
        null
    }
}

fun WorkOrderAppointment.isNoLaterThan(days: Long): Boolean {
    val zonedDateTime = LocalDateTime.parse(
        appointmentDate,
        DateTimeFormatter.ISO_DATE_TIME
    ).atZone(ZoneId.of("Europe/London"))

    // Appointments already in the past also return true, and with days = 0 only past appointments
    // do.
    return zonedDateTime.isBefore(LocalDateTime.now().atZone(ZoneId.of("Europe/London")).plusDays(days))
}

fun WorkOrderAppointment.isWithin24Hours(): Boolean {
    // The appointment is moved back one calendar day in London, which across a clock change is 23
    // or 25 hours; past appointments also count as within.
    val zonedDateTime = LocalDateTime.parse(
        appointmentDate,
        DateTimeFormatter.ISO_DATE_TIME
    ).atZone(ZoneId.of("Europe/London")).plusDays(-1)
    val todayZonedDateTime = LocalDateTime.now().atZone(ZoneId.of("Europe/London"))

    return todayZonedDateTime.isAfter(zonedDateTime)
}

fun WorkOrderAppointment.formatForAppointmentRequest(): String? {
    val dateTimeFormatter = DateTimeFormatter.ofPattern(DISPLAY_DATE_FORMAT_APPOINTMENT_REQUEST)
    // Gives the same yyyy-MM-dd text as toShortDate, but a formatting failure is logged and gives
    // null.
    val zonedDateTime = LocalDateTime.parse(
        appointmentDate,
        DateTimeFormatter.ISO_DATE_TIME
    )
        .atZone(ZoneId.of("Europe/London"))
    return try {
        zonedDateTime.format(dateTimeFormatter)
    } catch (ex: Exception) {
        AnalyticsTracker.logException(ex)
        null
    }
}

fun WorkOrderAppointment.date(): LocalDate {
    // Takes the date part of the ISO date-time as written, without any zone conversion.
    return LocalDate.parse(
        appointmentDate,
        DateTimeFormatter.ISO_DATE_TIME
    )
}

fun WorkOrderAppointment.startTime(): LocalTime {
    // The slot time must be an ISO local time such as "09:00"; a missing slot is not given a
    // default.
    val startTime = this.timeSlotDetails?.appointmentStartTime
    return LocalTime.parse(startTime)
}

fun WorkOrderAppointment.endTime(): LocalTime {
    val endTime = this.timeSlotDetails?.appointmentEndTime
    return LocalTime.parse(endTime)
}

fun WorkOrderAppointment.toShortDate(): String {
    val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    val zonedDateTime = LocalDateTime.parse(
        appointmentDate,
        DateTimeFormatter.ISO_DATE_TIME
    ).atZone(ZoneId.of("Europe/London"))

    return zonedDateTime.format(dateFormatter)
}

fun BillDate.formatDayMonthYear(): String {
    val instant = Instant.ofEpochMilli(this.milliseconds)
    val zoneId = ZoneId.of("Europe/London")

    return instant.atZone(zoneId)
        .toLocalDate()
        .format(DateTimeFormatter.ofPattern(DISPLAY_DAY_MONTH_YEAR_SHORT))
}

fun PaymentDueDate.isInPast(): Boolean {
    // ZonedDateTime.isBefore compares instants, so the London zone affects neither check below.
    val instant = Instant.ofEpochMilli(this.milliseconds)
    val paymentDueDate = instant.atZone(ZoneId.of("Europe/London"))
    val today = Instant.now().atZone(ZoneId.of("Europe/London"))

    return paymentDueDate.isBefore(today)
}

fun Long.isInPast(): Boolean {
    val instant = Instant.ofEpochMilli(this)
    val paymentDueDate = instant.atZone(ZoneId.of("Europe/London"))
    val today = Instant.now().atZone(ZoneId.of("Europe/London"))

    return paymentDueDate.isBefore(today)
}

/**
 * Like isoToDayMonthYearPretty, this expects a UTC instant string and returns it shifted to
 * London.
 */
fun String.convertIsoDateToZonedDateTime(): ZonedDateTime = Instant
    .parse(this)
    .atZone(ZoneId.of("Europe/London"))
