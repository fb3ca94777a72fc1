package app.crawler;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times, dates and lengths as the chat shows them. A pattern, when given, wins over the
 * java.text.DateFormat style (SHORT, LONG ...).
 */
public final class TimeFormatter {
    /** A calendar callers reuse for date arithmetic (on the main thread). */
    public static final Calendar calendar = Calendar.getInstance();

    /** The time of day of millis, in timeZoneId when one is given. */
    public static String formatTime(String pattern, int style, long millis, String timeZoneId) {
        DateFormat format = TextUtils.isEmpty(pattern) ? DateFormat.getTimeInstance(style, locale()) : new SimpleDateFormat(pattern, locale());
        if (!TextUtils.isEmpty(timeZoneId)) {
            format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        return format.format(new Date(millis));
    }

    /** The date of millis. */
    public static String formatDate(String pattern, int style, long millis) {
        DateFormat format = TextUtils.isEmpty(pattern) ? DateFormat.getDateInstance(style, locale()) : new SimpleDateFormat(pattern, locale());
        return format.format(new Date(millis));
    }

    /** A length in milliseconds as minutes and seconds, e.g. 75000 as 1:15. */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    private static Locale locale() {
        Locale locale = LocaleConfig.getInstance().locale;
        return locale != null ? locale : Locale.getDefault();
    }
}
