/*
 * Routes a click on the review-plan-changes screen to one of two static handlers on
 * ReviewPlanChangesFragment, chosen by the action code fixed at construction.
 */
package com.jalvador.converged.ui.plan.reviewplan;

import android.view.View;

public final class ReviewPlanChangesClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final ReviewPlanChangesFragment fragment;

    public ReviewPlanChangesClickListener(final ReviewPlanChangesFragment reviewPlanChangesFragment, final int action) {
        this.action = action;
        this.fragment = reviewPlanChangesFragment;
    }

    @Override
    public final void onClick(final View view) {
        // Only 0 means confirm; every other value, such as 1 or -1, falls to the back handler.
        switch (this.action) {
            case 0:
                ReviewPlanChangesFragment.onConfirmButtonClicked(this.fragment, view);
                break;
            default:
                ReviewPlanChangesFragment.onBackButtonClicked(this.fragment, view);
                break;
        }
    }
}
