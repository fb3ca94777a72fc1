/*
 * Runs as a store command that counts rows of the messages table, either all of them or those
 * filtered by dialog id, and returns the count boxed as the command's result.
 */
package app.account;

import android.database.Cursor;

import com.evdedex.messaging.model.AmsMessages;

import async.StoreTask;

/**
 * Counts stored messages: kind 1 all of them, kind 2 those of the welcome dialog.
 */
public final class AmsOperation implements StoreTask.Command {
    public final AmsMessages messages;
    public final int kind;

    public AmsOperation(AmsMessages messages, int kind) {
        this.messages = messages;
        this.kind = kind;
    }

    @Override
    public Object execute() {
        // Only kind 1 counts every row; any other kind takes the filtered query.
        Cursor cursor = kind == 1
                ? messages.dbTable.query(new String[]{"_id"}, null, null, null, null, null)
                : messages.dbTable.query(new String[]{"_id"}, "dialogId = ?", new String[]{"KEY_WELCOME_DIALOG_ID"}, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
