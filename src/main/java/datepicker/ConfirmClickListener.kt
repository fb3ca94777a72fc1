/*
 * Ends the picker with a result. When the calendar view has both a start and an end date, it
 * returns RESULT_OK with activity.e and activity.f as extras on the activity's own intent.
 * Otherwise it returns RESULT_CANCELED with no data.
 */
package datepicker

import android.app.Activity
import android.view.View
import com.evdedex.lpdatepicker.DatePickerActivity
import datepicker2.DatePickerLayout

internal class ConfirmClickListener(
    private val views: DatePickerLayout,
    private val activity: DatePickerActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // If either date is null, neither extra is written and the result is canceled; the
        // activity finishes in both cases.
        if (views.calendarView!!.startDate != null && views.calendarView!!.endDate != null) {
            activity.intent.putExtra(
                "RESULT_START_DATE_IN_SECONDS",
                activity.e
            )
            activity.intent.putExtra(
                "RESULT_END_DATE_IN_SECONDS",
                activity.f
            )
            activity.setResult(Activity.RESULT_OK, activity.intent)
        } else {
            activity.setResult(Activity.RESULT_CANCELED)
        }
        activity.finish()
    }

}
