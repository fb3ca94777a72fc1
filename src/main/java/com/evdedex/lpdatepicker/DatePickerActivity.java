package com.evdedex.lpdatepicker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.evdedex.lpdatepicker.calendar.views.LPDateRangeCalendarView;
import com.jalvador.android.youraccount.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import app.logging.EvdeDex;
import datepicker.CalendarChangeListener;
import datepicker.ConfirmClickListener;
import datepicker.DatePickerInfo;
import datepicker.DatePickerUtils;
import datepicker.DoneClickListener;
import datepicker2.DatePickerLayout;

/**
 * The date picker that a structured-content date-picker action opens (StructuredContentActionHandler,
 * request 7 of ConversationFragment). It reads its DatePickerInfo from "CALENDAR_INIT_INFO" and shows
 * its title and a calendar limited to the info's min and max dates, with month and year lists and
 * arrows to move between months. Its button returns, on the starting intent (which still carries the
 * info), the picked day as "RESULT_START_DATE_IN_SECONDS" (SINGLE), or the first and last days as
 * "RESULT_START_DATE_IN_SECONDS" and "RESULT_END_DATE_IN_SECONDS" (RANGE).
 */
public class DatePickerActivity extends AppCompatActivity {

    /** Log tag. */
    public static final String g = "DatePickerActivity";

    /** The years the year list offers, first to last. */
    public final ArrayList<Integer> b = new ArrayList<>();
    /** The names of the months the month list offers for the year shown. */
    public final ArrayList<String> c = new ArrayList<>();
    /** The first day of the month shown. */
    public Calendar d;
    /** The picked first and last days, in seconds since the epoch (0 until picked). */
    public long e;
    public long f;

    private DatePickerLayout layout;

    /** The month shown. */
    public static Calendar i(DatePickerActivity activity) {
        return activity.d;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lp_date_picker_activity);
        DatePickerInfo info = getIntent().getParcelableExtra("CALENDAR_INIT_INFO");
        EvdeDex.info(g, "onCreate: type = " + info.type + ", minDate = " + info.minDate + ", maxDate = " + info.maxDate);
        // The layout holds the views the binding keeps; the arrows go in as its dividerTop and
        // dividerDown, which it keeps as leftArrow and rightArrow.
        layout = new DatePickerLayout(findViewById(R.id.lp_date_picker_root), findViewById(R.id.lp_date_picker_content),
                findViewById(R.id.lp_date_picker_button), findViewById(R.id.lp_date_picker_calendar),
                null, null, null, null, null, null,
                findViewById(R.id.lp_date_picker_left_arrow), findViewById(R.id.lp_date_picker_right_arrow), null, null,
                findViewById(R.id.lp_date_picker_month), findViewById(R.id.lp_date_picker_year),
                findViewById(R.id.lp_date_picker_title), findViewById(R.id.lp_date_picker_subtitle),
                findViewById(R.id.lp_date_picker_start_date), findViewById(R.id.lp_date_picker_end_date),
                findViewById(R.id.lp_date_picker_error), null);

        boolean range = info.type == Type.RANGE;
        layout.titleText.setText(info.title);
        layout.subtitleText.setText(range ? R.string.lp_date_picker_pick_range : R.string.lp_date_picker_pick_date);
        layout.endDateText.setVisibility(range ? View.VISIBLE : View.GONE);

        Calendar minDate = Calendar.getInstance();
        minDate.setTimeInMillis(info.minDate);
        Calendar maxDate = Calendar.getInstance();
        maxDate.setTimeInMillis(info.maxDate);
        LPDateRangeCalendarView calendarView = layout.calendarView;
        calendarView.setType(info.type);
        calendarView.setSelectableDateRange(minDate, maxDate);
        d = calendarView.getCurrentMonth();

        for (int year = minDate.get(Calendar.YEAR); year <= maxDate.get(Calendar.YEAR); year++) {
            b.add(year);
        }
        c.addAll(DatePickerUtils.getMonthNames(minDate, maxDate, d, this));
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, c);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ArrayAdapter<Integer> yearAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, b);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        layout.monthSpinner.setAdapter(monthAdapter);
        layout.yearSpinner.setAdapter(yearAdapter);
        layout.monthSpinner.setSelection(c.indexOf(monthFormat().format(d.getTime())));
        layout.yearSpinner.setSelection(b.indexOf(d.get(Calendar.YEAR)));
        AdapterView.OnItemSelectedListener listSelection = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showListedMonth(parent == layout.yearSpinner);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        layout.monthSpinner.setOnItemSelectedListener(listSelection);
        layout.yearSpinner.setOnItemSelectedListener(listSelection);

        calendarView.setCalendarListener(new CalendarChangeListener(layout, minDate, maxDate, monthAdapter, yearAdapter, this));
        calendarView.setOnDateSelectedListener((start, end) -> {
            DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, DatePickerUtils.getLocale(this));
            e = start.getTimeInMillis() / 1000L;
            f = end == null ? 0L : end.getTimeInMillis() / 1000L;
            layout.startDateText.setText(format.format(start.getTime()));
            layout.endDateText.setText(end == null ? "" : format.format(end.getTime()));
        });
        layout.leftArrow.setOnClickListener(v -> calendarView.showPreviousMonth());
        layout.rightArrow.setOnClickListener(v -> calendarView.showNextMonth());
        layout.button.setOnClickListener(range ? new ConfirmClickListener(layout, this) : new DoneClickListener(this));
    }

    /**
     * The button of a SINGLE picker: returns the picked day, or RESULT_CANCELED when none is
     * picked; finishes either way.
     */
    public void j() {
        if (layout.calendarView.getStartDate() != null) {
            getIntent().putExtra("RESULT_START_DATE_IN_SECONDS", e);
            setResult(Activity.RESULT_OK, getIntent());
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Shows the year picked from the year list (in the month shown), or the month picked from the
     * month list (in the year shown). Each list reads against the month shown, not the other list,
     * since the calendar listener sets the two lists one after the other.
     */
    private void showListedMonth(boolean yearList) {
        Calendar month = (Calendar) d.clone();
        if (yearList) {
            month.set(Calendar.YEAR, (Integer) layout.yearSpinner.getSelectedItem());
        } else {
            SimpleDateFormat format = monthFormat();
            Object name = layout.monthSpinner.getSelectedItem();
            for (int i = Calendar.JANUARY; i <= Calendar.DECEMBER; i++) {
                month.set(Calendar.MONTH, i);
                if (format.format(month.getTime()).equals(name)) {
                    break;
                }
            }
        }
        layout.calendarView.setCurrentMonth(month);
    }

    private SimpleDateFormat monthFormat() {
        return new SimpleDateFormat("MMMM", DatePickerUtils.getLocale(this));
    }
}
