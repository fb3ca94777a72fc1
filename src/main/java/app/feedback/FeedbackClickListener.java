/*
 * Routes a view click to one of two static handlers on AppFeedbackDialogFragment, passing the
 * stored fragment and the clicked view; the action chosen at construction decides which handler
 * runs.
 */
package app.feedback;

import android.view.View;

import com.jalvador.converged.ui.common.dialog.AppFeedbackDialogFragment;

public final class FeedbackClickListener implements View.OnClickListener {
    public final int action;
    public final AppFeedbackDialogFragment fragment;

    public FeedbackClickListener(AppFeedbackDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                AppFeedbackDialogFragment.onFirstViewClick(fragment, view);
                return;
            // Every action other than 0, including negative values, reaches the second handler.
            default:
                AppFeedbackDialogFragment.onSecondViewClick(fragment, view);
                return;
        }
    }
}
