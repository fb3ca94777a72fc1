/*
 * Command that closes a dialog only if it is the store's active dialog. execute compares the IDs
 * ignoring case and then posts a CloseDialogRequest with the reason "Closed by Consumer". A
 * mismatch or a missing active dialog logs its own error code and posts nothing. The posted
 * request is kept in pendingEvent so clearCallback can detach its callback later.
 */
package app.commands;

import com.evdedex.infra.errors.ErrorCode;

import app.account.Dialog;
import app.account.DialogStore;
import app.events.EventBus;
import app.logging.EvdeDex;
import app.network2.Command;
import app.network2.ResultCallback;
import app.requests.CloseDialogRequest;

public class CloseDialogCommand implements Command {
    public ResultCallback<Integer, Exception> callback;
    public String dialogId;
    public final DialogStore holder;
    public CloseDialogRequest pendingEvent;
    public String sessionId;

    public CloseDialogCommand(DialogStore dialogStore, String str, String str2) {
        this.holder = dialogStore;
        this.sessionId = str2;
        this.dialogId = str;
    }

    /**
     * Nulls the command's callback and, if a request was already posted, the callback on that
     * request too, so a result that arrives later reaches no one.
     */
    public void clearCallback(ResultCallback<Integer, Exception> resultCallback) {
        this.callback = null;
        CloseDialogRequest closeDialogRequest = this.pendingEvent;
        if (closeDialogRequest != null) {
            closeDialogRequest.callback = null;
        }
    }

    @Override
    public void execute() {
        Dialog activeDialog = this.holder.getActiveDialog();
        if (activeDialog != null) {
            String str = activeDialog.dialogId;
            // The match ignores case, so "ABC" and "abc" count as the same dialog.
            if (str.equalsIgnoreCase(this.dialogId)) {
                CloseDialogRequest closeDialogRequest = new CloseDialogRequest(this.sessionId, str, activeDialog.conversationId, "Closed by Consumer");
                this.pendingEvent = closeDialogRequest;
                // The callback is copied at this moment, so a callback assigned to the field after
                // execute is not seen by this request.
                closeDialogRequest.callback = this.callback;
                EventBus.getInstance().post(this.pendingEvent);
                return;
            }
            ErrorCode errorCode = ErrorCode.ERR_000000E3;
            String message = new StringBuilder("The dialog with this ID (").append(this.dialogId)
                    .append(") is not an active dialog").toString();
            EvdeDex.error("CloseDialogCommand", errorCode, message, null);
            return;
        }
        ErrorCode errorCode2 = ErrorCode.ERR_000000E4;
        EvdeDex.error("CloseDialogCommand", errorCode2, "No open dialog found. Aborting resolve conversation command.", null);
    }
}
