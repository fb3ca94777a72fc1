/*
 * Takes the result of a dialog store query and decides whether the presenter resets its welcome
 * state. The type fixed at construction decides how the result is read. Type 0 expects a list of
 * open dialogs and checks their count. Every other type expects one dialog or null and checks its
 * id.
 */
package app.messages.list;

import com.evdedex.infra.errors.ErrorCode;

import app.account.Dialog;
import async.StoreTask;
import app.logging.EvdeDex;

import java.util.ArrayList;
import java.util.Objects;

/**
 * type 0 expects the result to be an ArrayList of Dialog; any other type expects a single Dialog
 * or null.
 */
public final class DialogCheckCallback implements StoreTask.EventListener {

    public final MessagesAsListLoader presenter;
    public final String conversationId;
    public final int type;

    public DialogCheckCallback(MessagesAsListLoader presenter, String conversationId, int type) {
        this.type = type;
        // Every branch assigns the same two fields, so type affects only onResult.
        switch (type) {
            case 0:
            case 1:
                this.presenter = presenter;
                this.conversationId = conversationId;
                return;
            default:
                this.presenter = presenter;
                this.conversationId = conversationId;
        }
    }

    @Override
    public final void onResult(Object result) {
        switch (type) {
            case 0:
                MessagesAsListLoader presenter = this.presenter;
                String conversationId = this.conversationId;
                // A null result would throw NullPointerException at the size check, since only
                // presenter is checked for null.
                ArrayList arrayList = (ArrayList) result;
                Objects.requireNonNull(presenter);
                // With no open dialogs the callback only logs and leaves the welcome state alone.
                if (arrayList.size() == 0) {
                    EvdeDex.logDebugFallback("MessagesAsListLoader", "No open dialogs found for conversation ID: ".concat(String.valueOf(conversationId)));
                    return;
                } else if (arrayList.size() == 1) {
                    // With exactly one dialog, the reset happens only when its conversationId
                    // equals this callback's id. A mismatch returns silently.
                    if (((Dialog) arrayList.get(0)).conversationId.equals(conversationId)) {
                        presenter.resetWelcome();
                        return;
                    }
                    return;
                } else {
                    // With two or more dialogs, for example 3, it logs an error that includes the
                    // count and still resets the welcome state.
                    ErrorCode errorCode = ErrorCode.ERR_000000FA;
                    StringBuilder sb = new StringBuilder("There are more than one open dialogs (");
                    sb.append(arrayList.size());
                    sb.append(") of conversation! Conversation ID: ");
                    sb.append(conversationId);
                    EvdeDex.errorWithCause("MessagesAsListLoader", errorCode, sb.toString(), null);
                    presenter.resetWelcome();
                    return;
                }
            default:
                MessagesAsListLoader presenter2 = this.presenter;
                String conversationId2 = this.conversationId;
                // A null result passes this cast and is handled below. A non-Dialog result would
                // throw ClassCastException.
                Dialog dialog2 = (Dialog) result;
                Objects.requireNonNull(presenter2);
                if (dialog2 != null) {
                    // This branch matches on dialogId rather than conversationId.
                    if (dialog2.dialogId.equals(conversationId2)) {
                        presenter2.resetWelcome();
                        return;
                    }
                    return;
                }
                // A fresh RuntimeException is attached only to give the log a stack trace. The
                // welcome state is still reset after a missing dialog.
                EvdeDex.errorWithCause("MessagesAsListLoader", ErrorCode.ERR_000000F9, "Error: No active dialog", new RuntimeException());
                presenter2.resetWelcome();
        }
    }
}
