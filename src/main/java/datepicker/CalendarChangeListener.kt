/*
 * Keeps the month and year spinners in step with a calendar widget. On each date change it stores
 * a copy of the new date in activity.d and compares its year with the year from
 * DatePickerActivity.i(activity). Only when the year differs does it rebuild activity.c from
 * DatePickerUtils.getMonthNames. It then selects the matching entries in activity.c and activity.b
 * and notifies both adapters.
 */
package datepicker

import android.os.Build
import android.widget.ArrayAdapter
import calendarview.OnDateChangedListener
import com.evdedex.lpdatepicker.DatePickerActivity
import datepicker2.DatePickerLayout
import java.text.SimpleDateFormat
import java.util.Calendar

internal class CalendarChangeListener(
    private val layout: DatePickerLayout,
    private val minDate: Calendar?,
    private val maxDate: Calendar?,
    private val monthAdapter: ArrayAdapter<*>,
    private val yearAdapter: ArrayAdapter<*>,
    private val activity: DatePickerActivity
) : OnDateChangedListener {
    override fun onCalendarChanged(calendar: Calendar) {
        val yearChanged: Boolean =
            calendar.get(Calendar.YEAR) != DatePickerActivity.i(activity).get(Calendar.YEAR)
        // The clone keeps later changes to the widget's calendar object from altering activity.d.
        activity.d = calendar.clone() as Calendar
        if (yearChanged) {
            // The selectable months depend on the year, so rebuild the month list
            activity.c.clear()
            activity.c.addAll(
                DatePickerUtils.getMonthNames(
                    minDate,
                    maxDate,
                    activity.d,
                    activity
                )
            )
        }

        // The lookup formats the date as a full month name ("MMMM") in the app locale, and indexOf
        // compares strings exactly. So it only finds a match when activity.c holds names in that
        // same format and locale.
        layout.monthSpinner
            .setSelection(
                activity.c.indexOf(
                    SimpleDateFormat(
                        "MMMM",
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // From API 24 on, the first locale of the configuration's locale list
                            // is used; older versions use the single locale field.
                            activity.resources.configuration.locales[0]
                        } else {
                            activity.resources.configuration.locale
                        }).format(
                        activity.d.time)
                ))
        monthAdapter.notifyDataSetChanged()

        // activity.d's year is boxed to an Int for the indexOf search in activity.b.
        layout.yearSpinner
            .setSelection(activity.b.indexOf(activity.d.get(Calendar.YEAR)))
        yearAdapter.notifyDataSetChanged()
    }

}
