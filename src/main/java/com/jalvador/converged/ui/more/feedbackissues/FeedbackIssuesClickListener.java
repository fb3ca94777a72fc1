/*
 * Routes clicks to one of three handlers on the feedback fragment, picked by a kind number fixed
 * at construction, so one listener class serves several views.
 */
package com.jalvador.converged.ui.more.feedbackissues;

import android.view.View;

public final class FeedbackIssuesClickListener implements View.OnClickListener {
    public final int kind;
    public final FeedbackIssuesFragment fragment;

    public FeedbackIssuesClickListener(FeedbackIssuesFragment feedbackIssuesFragment, int i) {
        this.kind = i;
        this.fragment = feedbackIssuesFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 goes to the feedback handler and 1 to the report-problem handler; any other
        // value, such as 2 or -1, falls to the back handler.
        switch (this.kind) {
            case 0:
                FeedbackIssuesFragment.Companion.onFeedbackClick(this.fragment, view);
                return;
            case 1:
                FeedbackIssuesFragment.Companion.onReportProblemClick(this.fragment, view);
                return;
            default:
                FeedbackIssuesFragment.Companion.onBackButtonClick(this.fragment, view);
                return;
        }
    }
}
