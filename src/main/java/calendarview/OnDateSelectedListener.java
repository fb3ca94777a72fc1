package calendarview;

import java.util.Calendar;

/**
 * Told when the user taps a day of the calendar view.
 */
public interface OnDateSelectedListener {

    /** start and end: the picked days (end is null until a range's last day is picked). */
    void onDateSelected(Calendar start, Calendar end);
}
