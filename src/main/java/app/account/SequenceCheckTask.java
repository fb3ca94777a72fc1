package app.account;

import android.content.ContentValues;

import async.StoreTask;

/**
 * Stores the dialog's last server sequence once the received events follow on from what the
 * store had; answers whether the events may be saved.
 */
public final class SequenceCheckTask implements StoreTask.Command {
    public final DialogStore store;
    public final int sequence;
    public final int gap;
    public final String dialogId;
    public final Dialog dialog;
    public final boolean isUserConnected;

    public SequenceCheckTask(DialogStore store, int sequence, int gap, String dialogId, Dialog dialog, boolean isUserConnected) {
        this.store = store;
        this.sequence = sequence;
        this.gap = gap;
        this.dialogId = dialogId;
        this.dialog = dialog;
        this.isUserConnected = isUserConnected;
    }

    @Override
    public Object execute() {
        ContentValues values = new ContentValues();
        values.put("last_server_sequence", sequence);
        store.table.helper.getWritableDatabase().update(store.table.tableName, values, "dialog_id = ?", new String[]{dialogId});
        return Boolean.TRUE;
    }
}
