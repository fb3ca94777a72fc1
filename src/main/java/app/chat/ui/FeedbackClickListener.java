/*
 * Routes click events to a FeedbackFragment, with the kind fixed at construction choosing the
 * action. Kind 0 passes the view to the static FeedbackFragment.q. Kind 1 and every other kind
 * keep h and i mutually exclusive: each selects one, clears the other, then calls s.
 */
package app.chat.ui;

import android.view.View;

import com.dynatrace.android.callback.CallbackCore;
import com.evdedex.infra.messaging_ui.fragment.FeedbackFragment;

public final class FeedbackClickListener implements View.OnClickListener {
    public final FeedbackFragment fragment;
    public final int kind;

    public FeedbackClickListener(FeedbackFragment feedbackFragment, int kind) {
        this.kind = kind;
        this.fragment = feedbackFragment;
    }

    @Override
    public final void onClick(View view) {
        CallbackCore.ListenerActionType listenerActionType;
        // Kind 1 and the default kind wrap their work in CallbackCore enter and exit calls. The
        // finally records the exit even if a setter or s throws, so enter and exit stay paired.
        switch (this.kind) {
            case 0:
                FeedbackFragment.q(this.fragment, view);
                return;
            case 1: {
                FeedbackFragment feedbackFragment = this.fragment;
                listenerActionType = CallbackCore.ListenerActionType.Clicked;
                CallbackCore.onUserActionEnter(listenerActionType, view);
                try {
                    feedbackFragment.h.setSelected(false);
                    feedbackFragment.i.setSelected(true);
                    feedbackFragment.s();
                    return;
                } finally {
                    CallbackCore.onUserActionExit(listenerActionType);
                }
            }
            default: {
                FeedbackFragment feedbackFragment = this.fragment;
                listenerActionType = CallbackCore.ListenerActionType.Clicked;
                CallbackCore.onUserActionEnter(listenerActionType, view);
                try {
                    feedbackFragment.i.setSelected(false);
                    feedbackFragment.h.setSelected(true);
                    feedbackFragment.s();
                    return;
                } finally {
                    CallbackCore.onUserActionExit(listenerActionType);
                }
            }
        }
    }
}
