package com.evdedex.lpdatepicker.calendar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evdedex.lpdatepicker.Type;
import com.jalvador.android.youraccount.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import calendarview.OnDateChangedListener;
import calendarview.OnDateSelectedListener;

/**
 * The date picker's calendar: one month at a time, a row of weekday names over six weeks of day
 * cells. Days outside the selectable range can't be tapped. In SINGLE mode a tap picks the start
 * date; in RANGE mode the first tap picks the start and the next (on or after it) the end.
 */
public class LPDateRangeCalendarView extends LinearLayout {

    private static final int WEEKS = 6;
    private static final int DAYS = 7;

    private final TextView[] dayCells = new TextView[WEEKS * DAYS];
    /** The first day of the month shown. */
    private Calendar currentMonth;
    private Calendar minDate;
    private Calendar maxDate;
    private Calendar startDate;
    private Calendar endDate;
    private Type type = Type.SINGLE;
    private OnDateChangedListener calendarListener;
    private OnDateSelectedListener selectedListener;

    public LPDateRangeCalendarView(Context context) {
        super(context);
        build();
    }

    public LPDateRangeCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    private void build() {
        setOrientation(VERTICAL);
        currentMonth = dayOf(Calendar.getInstance());
        currentMonth.set(Calendar.DAY_OF_MONTH, 1);
        int cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

        Locale locale = getResources().getConfiguration().locale;
        SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE", locale);
        Calendar weekday = Calendar.getInstance();
        LinearLayout header = new LinearLayout(getContext());
        for (int i = 0; i < DAYS; i++) {
            weekday.set(Calendar.DAY_OF_WEEK, (weekday.getFirstDayOfWeek() - 1 + i) % DAYS + 1);
            TextView name = cell(cellHeight);
            name.setText(weekdayFormat.format(weekday.getTime()));
            header.addView(name);
        }
        addView(header);

        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int day = 0; day < DAYS; day++) {
                TextView dayCell = cell(cellHeight);
                dayCell.setOnClickListener(this::onDayClicked);
                dayCells[week * DAYS + day] = dayCell;
                row.addView(dayCell);
            }
            addView(row);
        }
        render();
    }

    private TextView cell(int height) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setLayoutParams(new LayoutParams(0, height, 1));
        return cell;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /** Days before min or after max can't be picked, nor their months shown. */
    public void setSelectableDateRange(Calendar min, Calendar max) {
        minDate = dayOf(min);
        maxDate = dayOf(max);
        setCurrentMonth(currentMonth);
        render();
    }

    public void setCalendarListener(OnDateChangedListener listener) {
        calendarListener = listener;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        selectedListener = listener;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public Calendar getEndDate() {
        return endDate;
    }

    /** A copy of the first day of the month shown. */
    public Calendar getCurrentMonth() {
        return (Calendar) currentMonth.clone();
    }

    /**
     * Shows the month of the given day, kept between the months of the selectable range, and
     * tells the calendar listener when the month shown changes.
     */
    public void setCurrentMonth(Calendar month) {
        Calendar first = dayOf(month);
        first.set(Calendar.DAY_OF_MONTH, 1);
        if (minDate != null && first.before(monthOf(minDate))) {
            first = monthOf(minDate);
        }
        if (maxDate != null && first.after(monthOf(maxDate))) {
            first = monthOf(maxDate);
        }
        if (first.equals(currentMonth)) {
            return;
        }
        currentMonth = first;
        render();
        if (calendarListener != null) {
            calendarListener.onCalendarChanged(getCurrentMonth());
        }
    }

    public void showPreviousMonth() {
        Calendar month = getCurrentMonth();
        month.add(Calendar.MONTH, -1);
        setCurrentMonth(month);
    }

    public void showNextMonth() {
        Calendar month = getCurrentMonth();
        month.add(Calendar.MONTH, 1);
        setCurrentMonth(month);
    }

    private void onDayClicked(View cell) {
        // Empty cells and days out of range are disabled; a click reaching one picks nothing.
        if (!cell.isEnabled()) {
            return;
        }
        Calendar day = (Calendar) cell.getTag();
        if (type == Type.RANGE && startDate != null && endDate == null && !day.before(startDate)) {
            endDate = day;
        } else {
            startDate = day;
            endDate = null;
        }
        render();
        if (selectedListener != null) {
            selectedListener.onDateSelected(startDate, endDate);
        }
    }

    /** Lays the month shown out on the cells: its days numbered, the other cells empty. */
    private void render() {
        Calendar day = (Calendar) currentMonth.clone();
        int offset = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + DAYS) % DAYS;
        day.add(Calendar.DAY_OF_MONTH, -offset);
        int month = currentMonth.get(Calendar.MONTH);
        for (TextView cell : dayCells) {
            Calendar cellDay = (Calendar) day.clone();
            day.add(Calendar.DAY_OF_MONTH, 1);
            if (cellDay.get(Calendar.MONTH) != month) {
                cell.setText("");
                cell.setTag(null);
                cell.setEnabled(false);
                cell.setBackgroundColor(0);
                continue;
            }
            boolean selectable = (minDate == null || !cellDay.before(minDate)) && (maxDate == null || !cellDay.after(maxDate));
            boolean picked = cellDay.equals(startDate) || cellDay.equals(endDate);
            boolean inRange = startDate != null && endDate != null && cellDay.after(startDate) && cellDay.before(endDate);
            cell.setText(String.valueOf(cellDay.get(Calendar.DAY_OF_MONTH)));
            cell.setTag(cellDay);
            cell.setEnabled(selectable);
            cell.setSelected(picked);
            cell.setTextColor(ContextCompat.getColor(getContext(), picked ? R.color.lp_date_picker_picked_text
                    : selectable ? R.color.lp_date_picker_day_text : R.color.lp_date_picker_disabled_text));
            cell.setBackgroundColor(picked ? ContextCompat.getColor(getContext(), R.color.lp_date_picker_picked)
                    : inRange ? ContextCompat.getColor(getContext(), R.color.lp_date_picker_in_range) : 0);
        }
    }

    /** Midnight of the given day, in a new calendar. */
    private static Calendar dayOf(Calendar calendar) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return day;
    }

    private static Calendar monthOf(Calendar calendar) {
        Calendar first = dayOf(calendar);
        first.set(Calendar.DAY_OF_MONTH, 1);
        return first;
    }
}
