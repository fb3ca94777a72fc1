package calendarview;

import java.util.Calendar;

/**
 * Told when the calendar view shows another month.
 */
public interface OnDateChangedListener {

    /** calendar: the first day of the month now shown. */
    void onCalendarChanged(Calendar calendar);
}
