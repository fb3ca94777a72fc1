/*
 * Command that posts a ChatStateChangeRequest for the store's active dialog, but only when that
 * dialog exists and its state is OPEN; otherwise execute does nothing.
 */
package app.commands;

import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.model.types.ChatState;

import app.account.Dialog;
import app.account.DialogStore;
import app.events.EventBus;
import app.network2.Command;
import app.requests.ChatStateChangeRequest;

public class UpdateChatStateCommand implements Command {
    public final DialogStore conversationHolder;
    public ChatState chatState;
    public String dialogId;

    public UpdateChatStateCommand(DialogStore dialogStore, String str, ChatState chatState2) {
        this.conversationHolder = dialogStore;
        this.dialogId = str;
        this.chatState = chatState2;
    }

    @Override
    public void execute() {
        Dialog currentDialog = this.conversationHolder.getActiveDialog();
        if (currentDialog != null && currentDialog.state == DialogState.OPEN) {
            // Both the command's own dialogId and the active dialog's ID are passed to the
            // request; the code does not compare them.
            EventBus.getInstance().post(new ChatStateChangeRequest(this.dialogId, currentDialog.dialogId, currentDialog.conversationId, this.chatState));
        }
    }
}
