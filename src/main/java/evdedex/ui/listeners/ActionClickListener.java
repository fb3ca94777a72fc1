/*
 * Handles a dialog button press for an action. It asks the MessagingController held by
 * ActionFeedback to validate the action, and when no failure reason comes back it either closes
 * the active dialog or resolves the conversation. A failure reason, if any, is shown through
 * ActionFeedback.showFailureToast, and the dialog is dismissed afterwards in both cases.
 */
package evdedex.ui.listeners;

import android.content.Context;
import android.content.DialogInterface;

import com.evdedex.messaging.ActionFailureReason;

import app.account.Dialog;
import app.account.DialogStore;
import app.commands.CloseDialogCommand;
import app.commands.ResolveConversationCommand;
import app.requests.CloseDialogRequest;
import messaging2.ActionCallback;
import messaging2.MessagingController;

public final class ActionClickListener implements DialogInterface.OnClickListener {

    public final ActionFeedback feedback;
    public final String action;
    public final Context context;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActionFeedback feedback = this.feedback;
        String action = this.action;
        Context context = this.context;
        MessagingController messagingController = feedback.actionService;
        // The same string goes in as both arguments, and a null result is what lets either command
        // run below.
        ActionFailureReason validation = messagingController.validateActionState(action, action);
        if (validation == null) {
            Dialog activeDialog = messagingController.dialogs.getActiveDialog();
            // An open dialog is closed on its own when enabled; otherwise the conversation is resolved.
            if (activeDialog != null && activeDialog.isOpen() && DialogStore.MultiDialogSupport.isSupported()) {
                // The conversation id is looked up with the action string, as is also done for the
                // resolve command.
                CloseDialogCommand closeCommand = new CloseDialogCommand(messagingController.dialogs, activeDialog.dialogId, messagingController.conversations.getConversationId(action));
                ActionCallback callback = new ActionCallback(messagingController, closeCommand, action);
                // The callback is set on the command and on its pending request, when that request
                // exists, before execute is called.
                closeCommand.callback = callback;
                CloseDialogRequest request = closeCommand.pendingEvent;
                if (request != null) {
                    request.callback = callback;
                }
                closeCommand.execute();
            } else {
                new ResolveConversationCommand(messagingController.conversations, action, messagingController.conversations.getConversationId(action)).execute();
            }
            // Validation is already null on this path, so the toast call below returns without
            // showing anything.
            validation = null;
        }
        feedback.showFailureToast(context, validation);
        // Dismissal comes after any toast and happens whether or not the action ran.
        dialog.dismiss();
        return;
    }

    public ActionClickListener(ActionFeedback feedback, String str, Context context) {
        this.feedback = feedback;
        this.action = str;
        this.context = context;
    }
}
