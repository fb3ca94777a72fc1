/*
 * Store command that queries the dialogs table for rows whose dialog_id matches, and turns the
 * cursor into one dialog or null through readSingleDialog.
 */
package app.account;

import async.StoreTask;

/**
 * Reads a stored dialog by its id (kind 0); answers the dialog or null.
 */
public final class LoadDialogTask implements StoreTask.Command {
    public final ConversationManager conversations;
    public final String dialogId;
    public final int kind;

    public LoadDialogTask(ConversationManager conversations, String dialogId, int kind) {
        this.conversations = conversations;
        this.dialogId = dialogId;
        this.kind = kind;
    }

    @Override
    public Object execute() {
        DialogStore dialogs = conversations.controller.dialogs;
        // Passing null as the column list asks for every column of the row.
        return dialogs.readSingleDialog(dialogs.table.query(null, "dialog_id = ?", new String[]{dialogId}, null, null, null));
    }
}
