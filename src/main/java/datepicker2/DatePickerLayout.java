/*
 * Holds the views of a date range picker screen in public final fields, so callers reach each view
 * directly instead of looking it up. The constructor receives views that are already built and
 * stores the ones this class exposes. Nothing here inflates, finds or changes a view. Implementing
 * LayoutBinding lets code that works with that interface carry this holder.
 */
package datepicker2;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.evdedex.lpdatepicker.calendar.views.LPDateRangeCalendarView;
import com.evdedex.lpdatepicker.ui.CustomButton;
import com.evdedex.lpdatepicker.ui.CustomTextView;

import bindings.LayoutBinding;

/**
 * Each field is final and assigned once in the constructor, so the set of views a holder exposes
 * is fixed for its lifetime.
 */
public final class DatePickerLayout implements LayoutBinding {
    public final ConstraintLayout rootLayout;
    public final ConstraintLayout contentLayout;
    public final CustomButton button;
    public final LPDateRangeCalendarView calendarView;
    public final ImageView leftArrow;
    public final ImageView rightArrow;
    public final Spinner monthSpinner;
    public final Spinner yearSpinner;
    public final CustomTextView titleText;
    public final CustomTextView subtitleText;
    public final CustomTextView startDateText;
    public final CustomTextView endDateText;
    public final CustomTextView errorText;

    /**
     * Takes every view as an argument and checks none of them for null, so a null argument leaves
     * the matching field null until a caller touches it.
     */
    public DatePickerLayout(ConstraintLayout rootLayout,
                             ConstraintLayout contentLayout,
                             CustomButton button,
                             LPDateRangeCalendarView calendarView,
                             ConstraintLayout leftArrowView,
                             ConstraintLayout rightArrowView,
                             ConstraintLayout titleBar,
                             View leftArrowClick,
                             View rightArrowClick,
                             Guideline endDateGuideline,
                             ImageView dividerTop,
                             ImageView dividerDown,
                             ImageView endDateSelectedLeft,
                             ImageView endDateSelectedRight,
                             Spinner monthSpinner,
                             Spinner yearSpinner,
                             CustomTextView titleText,
                             CustomTextView subtitleText,
                             CustomTextView startDateText,
                             CustomTextView endDateText,
                             CustomTextView errorText, Guideline startDateGuideline) {
        // Java requires each final field to be assigned exactly once here; adding a field means
        // adding both a parameter and an assignment, or the class will not compile.
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.button = button;
        this.calendarView = calendarView;
        this.leftArrow = dividerTop;
        this.rightArrow = dividerDown;
        this.monthSpinner = monthSpinner;
        this.yearSpinner = yearSpinner;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.startDateText = startDateText;
        this.endDateText = endDateText;
        this.errorText = errorText;
    }
}
