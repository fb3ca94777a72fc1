/*
 * Confirms a change of TTR type from a dialog button: kind 0 requests TTRType.URGENT, and any
 * other value requests TTRType.NORMAL. Both paths validate through the MessagingController held by
 * the ActionFeedback. They check the action state for text and tag first, then the post-survey
 * state of the active dialog. The ChangeTtrTypeCommand executes only when both checks return null.
 * Either way, the reason goes to showFailureToast and the dialog is dismissed.
 */
package evdedex.ui.listeners;

import android.content.Context;
import android.content.DialogInterface;

import app.commands.ChangeTtrTypeCommand;

import com.evdedex.api.response.types.TTRType;
import com.evdedex.messaging.ActionFailureReason;

import messaging2.MessagingController;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ActionFeedback action;
    public final Context context;
    public final String tag;
    public final String text;

    /**
     * The arguments come in the order feedback, text, tag, context, kind; text and tag are the
     * same type, so swapping them compiles without complaint.
     */
    public DialogConfirmListener(ActionFeedback actionFeedback, String text, String tag, Context context, int kind) {
        this.kind = kind;
        this.action = actionFeedback;
        this.text = text;
        this.tag = tag;
        this.context = context;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // which is ignored, so the same action runs whichever dialog button carries this listener;
        // negative kinds also take the NORMAL branch.
        switch (this.kind) {
            case 0: {
                ActionFeedback actionFeedback = this.action;
                String text = this.text;
                String tag = this.tag;
                Context context = this.context;
                MessagingController messagingController = actionFeedback.actionService;
                ActionFailureReason actionFailureReason = messagingController.validateActionState(text, tag);
                // The survey check runs only when the first check passes, so the first reason
                // found is the one reported.
                if (actionFailureReason == null) {
                    actionFailureReason = messagingController.checkPostSurveyState(messagingController.dialogs.getActiveDialog());
                }
                if (actionFailureReason == null) {
                    // accountsController turns tag into a web-socket URI, while text is passed on
                    // as captured at construction.
                    new ChangeTtrTypeCommand(messagingController.conversations, text, messagingController.accountsController.buildWebSocketUri(tag), TTRType.URGENT).execute();
                }
                // Called on success too, with a null reason; what that shows depends on
                // showFailureToast.
                actionFeedback.showFailureToast(context, actionFailureReason);
                // Dismissal comes after execute returns, whether or not a command was run.
                dialogInterface.dismiss();
                break;
            }
            default: {
                ActionFeedback actionFeedback = this.action;
                String text = this.text;
                String tag = this.tag;
                Context context = this.context;
                MessagingController messagingController = actionFeedback.actionService;
                ActionFailureReason actionFailureReason = messagingController.validateActionState(text, tag);
                if (actionFailureReason == null) {
                    actionFailureReason = messagingController.checkPostSurveyState(messagingController.dialogs.getActiveDialog());
                }
                if (actionFailureReason == null) {
                    new ChangeTtrTypeCommand(messagingController.conversations, text, messagingController.accountsController.buildWebSocketUri(tag), TTRType.NORMAL).execute();
                }
                actionFeedback.showFailureToast(context, actionFailureReason);
                dialogInterface.dismiss();
                break;
            }
        }
    }
}
