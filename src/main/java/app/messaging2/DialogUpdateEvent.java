/*
 * Reads one dialog's concurrent_requests_counter, adds delta and writes the result back, never
 * below zero: a counter of 0 with delta -1 stays 0, one of 2 with +1 becomes 3.
 */
package app.messaging2;

import android.database.Cursor;
import android.content.ContentValues;

import app.account.DialogStore;

/**
 * Counts a request about a dialog in or out (delta +1 or -1) in the stored dialog.
 */
public final class DialogUpdateEvent implements Runnable {
    public final DialogStore store;
    public final String dialogId;
    public final int delta;

    public DialogUpdateEvent(DialogStore store, String dialogId, int delta) {
        this.store = store;
        this.dialogId = dialogId;
        this.delta = delta;
    }

    @Override
    public void run() {
        Cursor cursor = store.table.query(new String[]{"concurrent_requests_counter"}, "dialog_id = ?", new String[]{dialogId}, null, null, null);
        try {
            // No stored row for dialogId means nothing is written; the finally block still closes
            // the cursor.
            if (!cursor.moveToFirst()) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("concurrent_requests_counter", Math.max(0, cursor.getInt(0) + delta));
            // Updates by dialog_id, so every row with that id gets the value computed from the
            // first row read.
            store.table.helper.getWritableDatabase().update(store.table.tableName, values, "dialog_id = ?", new String[]{dialogId});
        } finally {
            cursor.close();
        }
    }
}
