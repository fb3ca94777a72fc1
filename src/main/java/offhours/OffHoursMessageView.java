/*
 * Shows an off hours notice in a TextView and hides it again when the delay named in a broadcast
 * runs out. handleBroadcast reads the delay and the changed flag from the intent. It picks a
 * today, tomorrow or dated format string loaded in the constructor, sets the text and schedules
 * hideMessage on a Handler. hideMessage cancels that pending callback and hides the view. Both
 * methods share one lazily created hideRunnable, so removal matches what was posted.
 */
package offhours;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import app.crawler.TimeFormatter;


import app.logging.EvdeDex;

import com.jalvador.android.youraccount.R;

import java.util.Calendar;

public class OffHoursMessageView implements BroadcastHandler {

    public final String offHoursMessage;
    public final String todayMessage;
    public final String tomorrowMessage;
    public String timeZoneId;
    public final String timeFormat;
    public final String dateFormat;
    public Handler handler;
    /**
     * Created on first use by either method and reused afterwards, so removeCallbacks receives the
     * same instance that postDelayed queued.
     */
    public Runnable hideRunnable = null;
    public TextView messageView;

    public OffHoursMessageView(final Resources resources, TextView messageView) {
        this.offHoursMessage = resources.getString(R.string.lp_ttr_message_off_hours_message);
        this.todayMessage = resources.getString(R.string.lp_ttr_message_off_hours_message_today);
        this.tomorrowMessage = resources.getString(R.string.lp_ttr_message_off_hours_message_tomorrow);
        this.timeZoneId = resources.getString(R.string.lp_ttr_message_off_hours_time_zone_id);
        this.timeFormat = resources.getString(R.string.lp_time_format);
        this.dateFormat = resources.getString(R.string.lp_date_format);

        this.messageView = messageView;
        // The no-argument Handler binds to the Looper of the constructing thread. That thread must
        // have one, and the delayed hideMessage runs on it.
        handler = new Handler();
    }

    @Override
    public void handleBroadcast(Context applicationContext, Intent intent) {
        // -1 means no delay: a visible message is hidden and nothing is scheduled.
        long delayTill = intent.getLongExtra("DELAY_TILL_WHEN", -1);
        boolean showOffHoursMessage = intent.getBooleanExtra("DELAY_TILL_WHEN_CHANGED", false);

        if (delayTill == -1) {
            if (messageView != null && messageView.getVisibility() == View.VISIBLE) {
                messageView.setVisibility(View.GONE);
            }
        } else if (messageView != null && messageView.getVisibility() == View.VISIBLE && !showOffHoursMessage) {
            // we don't want to override currently existing message
        } else {
            String message;
            if (DateUtils.isToday(delayTill)) {
                message = String.format(todayMessage, TimeFormatter.formatTime(timeFormat, 3, delayTill, timeZoneId));
            } else {
                // TimeFormatter.calendar is a shared static Calendar that this method sets twice.
                // Each value is read right after it is set, so nothing here relies on its earlier
                // state.
                TimeFormatter.calendar.setTimeInMillis(delayTill);
                int startingDayYear = TimeFormatter.calendar.get(Calendar.YEAR);
                int startingDayMonth = TimeFormatter.calendar.get(Calendar.MONTH);
                int startingDayDayOfMonth = TimeFormatter.calendar.get(Calendar.DAY_OF_MONTH);

                TimeFormatter.calendar.setTimeInMillis(System.currentTimeMillis());
                TimeFormatter.calendar.add(Calendar.DAY_OF_MONTH, 1);
                int nextDayYear = TimeFormatter.calendar.get(Calendar.YEAR);
                int nextDayMonth = TimeFormatter.calendar.get(Calendar.MONTH);
                int nextDayDayOfMonth = TimeFormatter.calendar.get(Calendar.DAY_OF_MONTH);

                // All three fields are compared because adding one day at a month end rolls the
                // month, and at a year end the year too, so the day of month alone would not
                // identify tomorrow.
                boolean isTomorrow = startingDayYear == nextDayYear
                        && startingDayMonth == nextDayMonth
                        && startingDayDayOfMonth == nextDayDayOfMonth;

                if (isTomorrow) {
                    message = String.format(tomorrowMessage, TimeFormatter.formatTime(timeFormat, 3, delayTill, timeZoneId));
                } else {
                    // The general format takes two arguments, date then time; the today and
                    // tomorrow formats take only the time.
                    message = String.format(offHoursMessage, TimeFormatter.formatDate(dateFormat, 1, delayTill), TimeFormatter.formatTime(timeFormat, 3, delayTill, timeZoneId));
                }
            }

            EvdeDex.logDebugFallback("d", "show off hours message: " + message + ", reShow = " + showOffHoursMessage);
            // For example, a delayTill one hour ahead gives 3,600,000 ms, so the message hides one
            // hour from now.
            long delay = delayTill - System.currentTimeMillis();
            // A delay above Integer.MAX_VALUE is capped at Integer.MAX_VALUE. Handler treats any negative delay,
            // including a delayTill already past, as zero and runs the runnable at once.
            if (delay > Integer.MAX_VALUE) {
                delay = Integer.MAX_VALUE;
            }

            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
            // A repeated broadcast queues another post of the same runnable. The first to run
            // calls hideMessage, whose removeCallbacks drops every remaining post.
            handler.postDelayed(hideRunnable != null ? hideRunnable : (hideRunnable = this::hideMessage), delay);
        }
    }

    @Override
    public void hideMessage() {
        handler.removeCallbacks(hideRunnable != null ? hideRunnable : (hideRunnable = this::hideMessage));
        messageView.setVisibility(View.GONE);
    }
}
