/*
 * Runs as a store command that looks for any stored message of one dialog with server sequence -2
 * and returns the answer as a Boolean.
 */
package app.account;

import android.database.Cursor;

import com.evdedex.messaging.model.AmsMessages;

import async.StoreTask;

/**
 * Answers whether the dialog already shows its resolved divider (the message with sequence -2).
 */
public final class AmsResolveTask implements StoreTask.Command {
    public final AmsMessages messages;
    public final String dialogId;
    public final int kind;

    public AmsResolveTask(AmsMessages messages, String dialogId, int kind) {
        this.messages = messages;
        this.dialogId = dialogId;
        this.kind = kind;
    }

    @Override
    public Object execute() {
        // Only _id is fetched, since just the row count matters.
        Cursor cursor = messages.dbTable.query(new String[]{"_id"}, "dialogId = ? AND serverSequence = ?", new String[]{dialogId, "-2"},
                null, null, null);
        try {
            // One or more matching rows gives true; none gives false.
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
