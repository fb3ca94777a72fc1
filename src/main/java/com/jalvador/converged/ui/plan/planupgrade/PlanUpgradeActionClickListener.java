/*
 * Serves as one click listener for several unrelated screens: each constructor stores an owner and
 * a value and fixes a kind from 0 to 6, and onClick casts both back to the types that constructor
 * took before calling that screen's handler. Kinds 0 to 4 pass owner, value and the clicked view
 * to a static handler. Kinds 5 and 6 run inline, bracketing the work with CallbackCore calls and
 * passing the stored status string to the owning view's status listener.
 */
package com.jalvador.converged.ui.plan.planupgrade;

import android.view.View;

import com.dynatrace.android.callback.CallbackCore;
import com.jalvador.converged.model.mobile.offerings.Offering;
import com.jalvador.converged.model.mobile.offerings.PrimaryOffering;
import com.jalvador.converged.model.mobile.spendcap.SpendCapInfoItem;
import com.jalvador.converged.ui.mainactivity.model.EcareSignInDestination;
import com.jalvador.converged.ui.services.BuyDataFragment;
import com.jalvador.converged.ui.services.MobileProfileFragment;
import com.jalvador.converged.ui.services.SpendControlsDialogFragment;
import com.jalvador.converged.ui.services.SpendControlsInfoAdapter;
import com.jalvador.converged.ui.status.StatusFragment;

import lh.l_2;

import app.diagnostics.StatusIssueView;
import app.diagnostics.StatusNoIssueView;

public final class PlanUpgradeActionClickListener implements View.OnClickListener {
    // Selects the handler; set by the constructor that was used.
    public final int kind;
    /**
     * Holds the first constructor argument; its real type depends on kind, and only onClick casts
     * it back.
     */
    public final Object owner;
    /**
     * Holds the second constructor argument, cast back in onClick by the same kind rule as the
     * owner.
     */
    public final Object value;

    /**
     * Kind 0: a tap on a plan offer goes to the adapter's view holder together with the offering.
     */
    public PlanUpgradeActionClickListener(PlanUpgradeAdapter planUpgradeAdapter, PrimaryOffering primaryOffering) {
        this.kind = 0;
        this.owner = planUpgradeAdapter;
        this.value = primaryOffering;
    }

    public PlanUpgradeActionClickListener(BuyDataFragment buyDataFragment, Offering offering) {
        this.kind = 1;
        this.owner = buyDataFragment;
        this.value = offering;
    }

    public PlanUpgradeActionClickListener(MobileProfileFragment mobileProfileFragment, EcareSignInDestination ecareSignInDestination) {
        this.kind = 2;
        this.owner = mobileProfileFragment;
        this.value = ecareSignInDestination;
    }

    /**
     * Here the owner is the spend controls type and the value is the dialog, the reverse of the
     * other constructors, and the kind 3 branch casts them in that same order.
     */
    public PlanUpgradeActionClickListener(SpendControlsDialogFragment.SpendControlsType spendControlsType, SpendControlsDialogFragment spendControlsDialogFragment) {
        this.kind = 3;
        this.owner = spendControlsType;
        this.value = spendControlsDialogFragment;
    }

    /**
     * Kind 4 keeps the l_2 object as owner and passes it unchanged to the header view holder's
     * back handler.
     */
    public PlanUpgradeActionClickListener(l_2 callback, SpendCapInfoItem spendCapInfoItem) {
        this.kind = 4;
        this.owner = callback;
        this.value = spendCapInfoItem;
    }

    /**
     * Kinds 5 and 6 keep the status string that is passed to the listener when the view is tapped.
     */
    public PlanUpgradeActionClickListener(StatusIssueView statusIssueView, String str) {
        this.kind = 5;
        this.owner = statusIssueView;
        this.value = str;
    }

    public PlanUpgradeActionClickListener(StatusNoIssueView statusNoIssueView, String str) {
        this.kind = 6;
        this.owner = statusNoIssueView;
        this.value = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The same Clicked type is passed to the opening and closing CallbackCore calls in kinds 5
        // and 6.
        CallbackCore.ListenerActionType type = CallbackCore.ListenerActionType.Clicked;
        // Kind is final and only the seven constructors set it, to 0 through 6, so the default
        // branch is reached only by kind 6.
        switch (this.kind) {
            case 0:
                PlanUpgradeAdapter.PlanViewHolder.bindOfferClick((PlanUpgradeAdapter) this.owner, (PrimaryOffering) this.value, view);
                return;
            case 1:
                BuyDataFragment.onOfferingClick((BuyDataFragment) this.owner, (Offering) this.value, view);
                return;
            case 2:
                MobileProfileFragment.onEcareSignInRequested((MobileProfileFragment) this.owner, (EcareSignInDestination) this.value, view);
                return;
            case 3:
                SpendControlsDialogFragment.onDialogButtonClicked((SpendControlsDialogFragment.SpendControlsType) this.owner, (SpendControlsDialogFragment) this.value, view);
                return;
            case 4:
                SpendControlsInfoAdapter.HeaderViewHolder.onBackClicked((l_2) this.owner, (SpendCapInfoItem) this.value, view);
                return;
            case 5: {
                StatusIssueView issueView = (StatusIssueView) this.owner;
                String status = (String) this.value;
                int defaultType = StatusIssueView.DEFAULT_TYPE;
                // CallbackCore.d takes the clicked view before any handling and CallbackCore.f
                // runs in finally, so the pair stays matched even when the listener throws.
                CallbackCore.d(type, view);
                try {
                    // Both kb.b_2.i calls receive a captured value with a label and run before the
                    // listener is read.
                    kb.b_2.i(issueView, "this$0");
                    kb.b_2.i(status, "$status");
                    StatusFragment.StatusListener listener = issueView.statusListener;
                    // The status listener may be unset; then the tap does nothing beyond the
                    // CallbackCore calls.
                    if (listener != null) {
                        listener.onProblemTapped(status);
                    }
                } finally {
                    CallbackCore.f(type);
                }
                return;
            }
            // Same steps as kind 5, but for the no-issue view, whose own status listener receives
            // the string.
            default: {
                StatusNoIssueView noIssueView = (StatusNoIssueView) this.owner;
                String status = (String) this.value;
                int defaultType = StatusNoIssueView.DEFAULT_TYPE;
                CallbackCore.d(type, view);
                try {
                    kb.b_2.i(noIssueView, "this$0");
                    kb.b_2.i(status, "$status");
                    StatusFragment.StatusListener listener = noIssueView.statusListener;
                    if (listener != null) {
                        listener.onProblemTapped(status);
                    }
                } finally {
                    CallbackCore.f(type);
                }
                return;
            }
        }
    }
}
