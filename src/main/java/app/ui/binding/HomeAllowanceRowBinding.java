package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of view_home_allowance_row, found once by HomeAllowanceRowView.
 */
public final class HomeAllowanceRowBinding {

    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView allowanceBreakdown;
    @NonNull
    public final ImageView allowanceChevron;
    @NonNull
    public final View allowanceDivider;
    @NonNull
    public final ImageView allowanceImage;
    @NonNull
    public final ProgressBar allowanceProgress;
    @NonNull
    public final TextView allowanceTitle;
    @NonNull
    public final Barrier breakdownBarrier;

    public HomeAllowanceRowBinding(@NonNull ConstraintLayout rootView, @NonNull TextView allowanceBreakdown,
                                   @NonNull ImageView allowanceChevron, @NonNull View allowanceDivider,
                                   @NonNull ImageView allowanceImage, @NonNull ProgressBar allowanceProgress,
                                   @NonNull TextView allowanceTitle, @NonNull Barrier breakdownBarrier) {
        this.rootView = rootView;
        this.allowanceBreakdown = allowanceBreakdown;
        this.allowanceChevron = allowanceChevron;
        this.allowanceDivider = allowanceDivider;
        this.allowanceImage = allowanceImage;
        this.allowanceProgress = allowanceProgress;
        this.allowanceTitle = allowanceTitle;
        this.breakdownBarrier = breakdownBarrier;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
