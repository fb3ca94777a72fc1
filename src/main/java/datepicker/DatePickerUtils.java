package datepicker;

import android.content.Context;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The month names the date picker's month list offers.
 */
public final class DatePickerUtils {

    private DatePickerUtils() {
    }

    /** The locale of the app's resources, in which the month list is written. */
    public static Locale getLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }

    /**
     * Full names ("MMMM") of the months of calendar's year that lie between minDate and maxDate
     * (a null bound does not limit), first to last.
     */
    public static List<String> getMonthNames(Calendar minDate, Calendar maxDate, Calendar calendar, Context context) {
        int year = calendar.get(Calendar.YEAR);
        int first = minDate != null && minDate.get(Calendar.YEAR) == year ? minDate.get(Calendar.MONTH) : Calendar.JANUARY;
        int last = maxDate != null && maxDate.get(Calendar.YEAR) == year ? maxDate.get(Calendar.MONTH) : Calendar.DECEMBER;
        SimpleDateFormat format = new SimpleDateFormat("MMMM", getLocale(context));
        Calendar month = (Calendar) calendar.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        List<String> names = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            month.set(Calendar.MONTH, i);
            names.add(format.format(month.getTime()));
        }
        return names;
    }
}
