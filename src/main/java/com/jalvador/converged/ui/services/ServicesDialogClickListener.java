/*
 * One click listener shared by seventeen screens, views and a view holder: each constructor ties
 * its target's type to a fixed action code, and onClick casts the stored target back and calls
 * that type's static onButtonClicked with the view. Two cases do the work inline instead: the
 * status issue view opens a phone dialer, and the web container fragment records a tracking action
 * and goes back. Those two cases wrap their work between a pair of CallbackCore calls with the
 * Clicked action type, the second in finally so it runs even if the body throws.
 */
package com.jalvador.converged.ui.services;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;

import com.dynatrace.android.callback.CallbackCore;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.tracking.TrackModifyTouchActionKt;
import com.jalvador.converged.ui.services.model.adapter.VoicemailViewHolder;
import com.jalvador.converged.ui.services.profile.securityquestions.SecurityQuestionsFragment;
import com.jalvador.converged.ui.settings.securitylock.SecurityLockFragment;
import com.jalvador.converged.ui.settings.securitylock.SettingsWarningDialogFragment;
import com.jalvador.converged.ui.topup.TopUpFailFragment;
import com.jalvador.converged.ui.topup.TopUpSuccessFragment;
import com.jalvador.converged.ui.util.OfflineDialogFragment;
import com.jalvador.converged.webcontainer.WebContainerFragment;
import analytics.events.AnalyticsTracker;
import app.diagnostics.StatusIssueView;
import useraction.ActionReporter;

public final class ServicesDialogClickListener implements android.view.View.OnClickListener {
    public final int action;
    /**
     * Held as Object so one field covers all seventeen target types; the action code says which
     * cast applies.
     */
    public final Object target;

    public ServicesDialogClickListener(final CapGreatNewsDialogFragment target) {
        this.action = 0;
        this.target = target;
    }

    public ServicesDialogClickListener(final ChangeContactAddressSuccessDialogFragment target) {
        this.action = 1;
        this.target = target;
    }

    public ServicesDialogClickListener(final ChangeContactNumberSuccessDialogFragment target) {
        this.action = 2;
        this.target = target;
    }

    public ServicesDialogClickListener(final ChangeEmailAddressCompletedDialogFragment target) {
        this.action = 3;
        this.target = target;
    }

    public ServicesDialogClickListener(final MobileServicesErrorDialogFragment target) {
        this.action = 4;
        this.target = target;
    }

    public ServicesDialogClickListener(final ServiceSuccessDialogFragment target) {
        this.action = 5;
        this.target = target;
    }

    public ServicesDialogClickListener(final SpendCapSuccessDialogFragment target) {
        this.action = 6;
        this.target = target;
    }

    public ServicesDialogClickListener(final SpendControlsDialogFragment target) {
        this.action = 7;
        this.target = target;
    }

    public ServicesDialogClickListener(final VoicemailViewHolder target) {
        this.action = 8;
        this.target = target;
    }

    public ServicesDialogClickListener(final SecurityQuestionsFragment target) {
        this.action = 9;
        this.target = target;
    }

    public ServicesDialogClickListener(final SecurityLockFragment target) {
        this.action = 10;
        this.target = target;
    }

    public ServicesDialogClickListener(final SettingsWarningDialogFragment target) {
        this.action = 11;
        this.target = target;
    }

    public ServicesDialogClickListener(final TopUpFailFragment target) {
        this.action = 12;
        this.target = target;
    }

    public ServicesDialogClickListener(final TopUpSuccessFragment target) {
        this.action = 13;
        this.target = target;
    }

    public ServicesDialogClickListener(final OfflineDialogFragment target) {
        this.action = 14;
        this.target = target;
    }

    /**
     * Codes do not follow declaration order: this constructor takes 16 and the next one 15, and
     * onClick relies on exactly this pairing, since 16 reaches the default branch.
     */
    public ServicesDialogClickListener(final WebContainerFragment target) {
        this.action = 16;
        this.target = target;
    }

    public ServicesDialogClickListener(final StatusIssueView target) {
        this.action = 15;
        this.target = target;
    }

    @Override
    public final void onClick(final View view) {
        // Fetched once before the switch; only the two inline cases, 15 and the default, use it.
        final CallbackCore.ListenerActionType clicked = CallbackCore.ListenerActionType.Clicked;
        switch (this.action) {
            case 0:
                // Cases 0 to 14 each delegate to the static onButtonClicked of the target's type
                // and return at once.
                CapGreatNewsDialogFragment.onButtonClicked((CapGreatNewsDialogFragment) this.target, view);
                return;
            case 1:
                ChangeContactAddressSuccessDialogFragment.onButtonClicked((ChangeContactAddressSuccessDialogFragment) this.target, view);
                return;
            case 2:
                ChangeContactNumberSuccessDialogFragment.onButtonClicked((ChangeContactNumberSuccessDialogFragment) this.target, view);
                return;
            case 3:
                ChangeEmailAddressCompletedDialogFragment.onButtonClicked((ChangeEmailAddressCompletedDialogFragment) this.target, view);
                return;
            case 4:
                MobileServicesErrorDialogFragment.onButtonClicked((MobileServicesErrorDialogFragment) this.target, view);
                return;
            case 5:
                ServiceSuccessDialogFragment.onButtonClicked((ServiceSuccessDialogFragment) this.target, view);
                return;
            case 6:
                SpendCapSuccessDialogFragment.onButtonClicked((SpendCapSuccessDialogFragment) this.target, view);
                return;
            case 7:
                SpendControlsDialogFragment.onButtonClicked((SpendControlsDialogFragment) this.target, view);
                return;
            case 8:
                VoicemailViewHolder.onButtonClicked((VoicemailViewHolder) this.target, view);
                return;
            case 9:
                SecurityQuestionsFragment.onButtonClicked((SecurityQuestionsFragment) this.target, view);
                return;
            case 10:
                SecurityLockFragment.onButtonClicked((SecurityLockFragment) this.target, view);
                return;
            case 11:
                SettingsWarningDialogFragment.onButtonClicked((SettingsWarningDialogFragment) this.target, view);
                return;
            case 12:
                TopUpFailFragment.onButtonClicked((TopUpFailFragment) this.target, view);
                return;
            case 13:
                TopUpSuccessFragment.onButtonClicked((TopUpSuccessFragment) this.target, view);
                return;
            case 14:
                OfflineDialogFragment.onButtonClicked((OfflineDialogFragment) this.target, view);
                return;
            case 15: {
                // StatusIssueView is a ViewGroup, so its context serves both to read the dial
                // string resource and to start the activity.
                final ViewGroup statusIssueView = (StatusIssueView) this.target;
                final int defaultType = StatusIssueView.DEFAULT_TYPE;
                // This call and the one in finally bracket the body; the finally makes the closing
                // call run even if parsing or starting the activity throws.
                CallbackCore.d(clicked, view);
                try {
                    // The analytics event is logged first, so it is recorded even when no dialer
                    // activity can be started.
                    AnalyticsTracker.INSTANCE.logEvent("Oomph_Call_Care");
                    // The number comes from a string resource parsed as a Uri; ACTION_DIAL opens
                    // the dialer with it and does not place the call.
                    final Uri parse = Uri.parse(statusIssueView.getContext().getString(R.string.tel_789));
                    // startActivity throws ActivityNotFoundException if no app handles
                    // ACTION_DIAL; the exception is not caught here, only passed through finally.
                    statusIssueView.getContext().startActivity(new Intent("android.intent.action.DIAL", parse));
                }
                finally {
                    CallbackCore.f(clicked);
                }
                return;
            }
            // Reached by code 16 from the WebContainerFragment constructor.
            default: {
                final WebContainerFragment fragment = (WebContainerFragment) this.target;
                final sh.k_2[] delegatedProperties = WebContainerFragment.$$delegatedProperties;
                CallbackCore.d(clicked, view);
                try {
                    // The touch action is tracked through the value held by the fragment's toaster
                    // field, cast to ActionReporter, before any navigation.
                    TrackModifyTouchActionKt.trackModifyTouchAction((ActionReporter) fragment.toaster.getValue(), "Help and Support Back");
                    // getActivity returns null when the fragment is not attached, so back
                    // navigation is skipped then, while the tracking above has already run.
                    final ComponentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        // Hands the back action to the host activity rather than navigating from
                        // the fragment itself.
                        activity.onBackPressed();
                    }
                }
                finally {
                    CallbackCore.f(clicked);
                }
                return;
            }
        }
    }
}
