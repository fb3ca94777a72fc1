/*
 * Handles clicks on allowance, banner and diagnostics status views through one listener type that
 * holds a no-argument callback and an id. Each view gets its own instance, and the id decides
 * whether the click is handed to a banner view's static handler or runs the callback directly.
 * Direct runs are wrapped in the Dynatrace click hooks, so the action is recorded as finished even
 * if the callback throws.
 */
package com.jalvador.converged.ui.allowance;

import android.view.View;

import com.dynatrace.android.callback.CallbackCore;
import com.jalvador.converged.ui.dcvs.DcvsBannerCustomView;

import app.diagnostics.FamilyPlanItemView;
import app.diagnostics.StatusIssueView;
import app.diagnostics.StatusNoIssueView;

/**
 * Ids 1 and 2 hand the click to the banner views' own static handlers. Id 0, id 3 and above, and
 * any negative id, run the stored callback inside click tracking instead.
 */
public final class AllowanceBannerClickListener implements View.OnClickListener {
    public final int id;
    /**
     * Callback run by invokeTracked, and passed on unchanged to the banner handlers for ids 1 and
     * 2.
     */
    public final lh.a_2 onClickListener;

    public AllowanceBannerClickListener(lh.a_2 onClickListener, int i) {
        this.id = i;
        this.onClickListener = onClickListener;
    }

    @Override
    public final void onClick(final View view) {
        // Every tracked branch reports the same Clicked action type, so it is read once before the
        // switch and shared by the start and end hooks.
        CallbackCore.ListenerActionType listenerActionType = CallbackCore.ListenerActionType.Clicked;
        switch (this.id) {
            case 0:
                invokeTracked(listenerActionType, view);
                return;
            case 1:
                // Banner cases skip invokeTracked, so no hooks are called here; the banner view's
                // handler receives the callback and decides what to run.
                DcvsBannerCustomView.onDynamicBannerClicked(this.onClickListener, view);
                return;
            case 2:
                DcvsBannerCustomView.onStaticBannerClicked(this.onClickListener, view);
                return;
            case 3: {
                int stability = FamilyPlanItemView.stability;
                invokeTracked(listenerActionType, view);
                return;
            }
            case 4: {
                int stability = StatusIssueView.stability;
                invokeTracked(listenerActionType, view);
                return;
            }
            case 5: {
                int stability = StatusIssueView.stability;
                invokeTracked(listenerActionType, view);
                return;
            }
            case 6: {
                int stability = StatusIssueView.stability;
                invokeTracked(listenerActionType, view);
                return;
            }
            case 7: {
                int stability = StatusNoIssueView.stability;
                invokeTracked(listenerActionType, view);
                return;
            }
            case 8: {
                int stability = StatusNoIssueView.stability;
                invokeTracked(listenerActionType, view);
                return;
            }
            default: {
                int stability = StatusNoIssueView.stability;
                invokeTracked(listenerActionType, view);
                return;
            }
        }
    }

    // Runs the wrapped click callback between the Dynatrace click start and end hooks.
    private void invokeTracked(CallbackCore.ListenerActionType listenerActionType, View view) {
        // The start hook is given the clicked view so the action is tied to that element; the end
        // hook sits in finally so every start is paired with an end, even when invoke throws.
        CallbackCore.d(listenerActionType, view);
        try {
            this.onClickListener.invoke();
        } finally {
            CallbackCore.f(listenerActionType);
        }
    }
}
