/*
 * Click handler that runs one of two conversation actions, chosen by a kind code fixed at
 * construction, for the host it was given. Each branch reports the click to CallbackCore before
 * the action and closes that report in a finally block, so the exit call runs even when the action
 * throws.
 */
package chat.ui;

import android.view.View;

import com.dynatrace.android.callback.CallbackCore;
import com.evdedex.infra.messaging_ui.fragment.FeedbackFragment;
import com.evdedex.infra.messaging_ui.toolbar.ConversationToolBar;

import app.chat.ui.ConversationHost;

public final class ConversationClickListener implements View.OnClickListener {

    // 0 dispatches to the toolbar, any other value to the feedback fragment
    public final int kind;
    public final ConversationHost target;

    public ConversationClickListener(final ConversationHost target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final View view) {
        final CallbackCore.ListenerActionType actionType = CallbackCore.ListenerActionType.Clicked;
        switch (this.kind) {
            default: {
                final ConversationHost target = this.target;
                final int n = ConversationToolBar.n;
                CallbackCore.onUserActionEnter(actionType, view);
                // Any non-zero kind requires the host to be a FeedbackFragment; otherwise the cast
                // throws ClassCastException, and the finally block still makes the exit call.
                try {
                    ((FeedbackFragment)target).r();
                }
                finally {
                    CallbackCore.onUserActionExit(actionType);
                }
                break;
            }
            case 0: {
                final ConversationHost target = this.target;
                final int n = ConversationToolBar.n;
                CallbackCore.onUserActionEnter(actionType, view);
                try {
                    // Static entry point on the toolbar class, given the host unchanged.
                    ConversationToolBar.k(target);
                }
                finally {
                    CallbackCore.onUserActionExit(actionType);
                }
                break;
            }
        }
    }
}
