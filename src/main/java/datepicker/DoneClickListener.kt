/*
 * On click, reads DatePickerActivity.g and then calls j on the activity.
 */
package datepicker

import android.view.View
import com.evdedex.lpdatepicker.DatePickerActivity

internal class DoneClickListener(private val activity: DatePickerActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        DatePickerActivity.g
        activity.j()
    }

}
