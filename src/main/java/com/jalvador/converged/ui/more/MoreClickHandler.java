/*
 * Dispatches clicks on the More menu to fifteen static MoreFragment handlers, chosen by the id set
 * at construction. Ids 0 to 13 each map to one handler, covering contact, accessibility,
 * two-factor, settings, feedback, legal and coverage entries. Every other id reaches
 * onOrdersAppointmentsClick, and each click passes the fragment and the clicked view straight
 * through.
 */
package com.jalvador.converged.ui.more;

import android.view.View;

public final class MoreClickHandler implements View.OnClickListener {
    public final int id;
    public final MoreFragment fragment;

    public MoreClickHandler(MoreFragment f, int i) {
        this.id = i;
        this.fragment = f;
    }

    @Override
    public final void onClick(View view) {
        // Every case returns, so one click never runs two handlers.
        switch (this.id) {
            case 0:
                MoreFragment.onContactUsClick(this.fragment, view);
                return;
            case 1:
                MoreFragment.onAccessibilityClick(this.fragment, view);
                return;
            case 2:
                MoreFragment.onTwoFactorClick(this.fragment, view);
                return;
            case 3:
                MoreFragment.onEcarePortClick(this.fragment, view);
                return;
            case 4:
                MoreFragment.onNavigateUpClick(this.fragment, view);
                return;
            case 5:
                MoreFragment.onAccountSettingsClick(this.fragment, view);
                return;
            case 6:
                MoreFragment.onNotificationPreferencesClick(this.fragment, view);
                return;
            case 7:
                MoreFragment.onSecurityLockClick(this.fragment, view);
                return;
            case 8:
                MoreFragment.onFeedbackIssuesClick(this.fragment, view);
                return;
            case 9:
                MoreFragment.onFeedbackClick(this.fragment, view);
                return;
            case 10:
                MoreFragment.onReportProblemClick(this.fragment, view);
                return;
            case 11:
                MoreFragment.onMoreVirginAppsClick(this.fragment, view);
                return;
            case 12:
                MoreFragment.onLegalStuffClick(this.fragment, view);
                return;
            case 13:
                MoreFragment.onMobileCoverageClick(this.fragment, view);
                return;
            // The default takes 14 and every value outside 0 to 13, negatives included. A new
            // entry needs a case above this one, or it will open orders and appointments instead.
            default:
                MoreFragment.onOrdersAppointmentsClick(this.fragment, view);
                return;
        }
    }
}
