/*
 * Routes a click on a conversation toolbar's navigation button to the activity's back press,
 * bracketing the work with CallbackCore user-action enter and exit calls. The action id chosen at
 * construction picks the branch: 0 hides the soft keyboard before going back, while 1, 2 and any
 * other value only go back. ConversationTitleUpdater creates these listeners with ids 3 and 1.
 */
package app.solrarex;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dynatrace.android.callback.CallbackCore;
import com.evdedex.infra.messaging_ui.ConversationActivity;

/**
 * Both fields are fixed at construction, and onClick reads them on every click.
 */
public final class ConversationNavigationListener implements View.OnClickListener {    public final ConversationActivity activity;
    public final int actionId;

    @Override
    public final void onClick(View view) {
        // The same Clicked type goes to both enter and exit, so each enter is paired with a
        // matching exit.
        CallbackCore.ListenerActionType type = CallbackCore.ListenerActionType.Clicked;

        // Ids other than 0, 1 and 2 fall to default, so id 3 from ConversationTitleUpdater presses
        // back without touching the keyboard.
        switch (actionId) {
            case 0:
                final ConversationActivity activity = this.activity;
                // Enter and exit bracket each branch, and the finally runs exit even if the work throws.
                CallbackCore.onUserActionEnter(type, view);
                try {
                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(view.getWindowToken(), 0);
                    // The keyboard is hidden first, using the clicked view's window token, so it
                    // is not left open over the screen that back leads to.
                    activity.onBackPressed();
                    // The break leaves the switch only after finally has run exit. Without it,
                    // control falls into the next case and repeats the back press.
                    break;
                } finally {
                    CallbackCore.onUserActionExit(type);
                }
            case 1:
                final ConversationActivity activity2 = this.activity;
                CallbackCore.onUserActionEnter(type, view);
                try {
                    activity2.onBackPressed();
                    break;
                } finally {
                    CallbackCore.onUserActionExit(type);
                }
            case 2:
                ConversationActivity activity3 = this.activity;
                CallbackCore.onUserActionEnter(type, view);
                try {
                    activity3.onBackPressed();
                    break;
                } finally {
                    CallbackCore.onUserActionExit(type);
                }
            default:
                final ConversationActivity activity4 = this.activity;
                CallbackCore.onUserActionEnter(type, view);
                try {
                    activity4.onBackPressed();
                    break;
                } finally {
                    CallbackCore.onUserActionExit(type);
                }
        }
    }

    /**
     * Any int is accepted, since the switch in onClick sends unknown ids to default.
     */
    public ConversationNavigationListener(ConversationActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;

    }
}
