/*
 * Runs as background work that adjusts one conversation row's concurrent_requests_counter by
 * delta, reading the stored value and writing the new one back.
 */
package app.account;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Counts a request about a conversation in or out (delta +1 or -1) in the stored conversation.
 */
public final class ConversationUpdate implements Runnable {
    public final ConversationManager store;
    public final String conversationId;
    public final int delta;
    public final int kind;

    public ConversationUpdate(ConversationManager store, String conversationId, int delta, int kind) {
        this.store = store;
        this.conversationId = conversationId;
        this.delta = delta;
        this.kind = kind;
    }

    @Override
    public void run() {
        Cursor cursor = store.table.query(new String[]{"concurrent_requests_counter"}, "conversation_id = ?", new String[]{conversationId},
                null, null, null);
        try {
            // No row for the conversation means nothing is changed; the finally still closes the
            // cursor.
            if (!cursor.moveToFirst()) {
                return;
            }
            int current = cursor.isNull(0) ? 0 : cursor.getInt(0);
            ContentValues values = new ContentValues();
            // A null counter reads as 0 and the result never drops below 0: 0 with delta -1 stays
            // 0, 2 with +1 becomes 3.
            values.put("concurrent_requests_counter", Math.max(0, current + delta));
            store.table.helper.getWritableDatabase().update(store.table.tableName, values, "conversation_id = ?", new String[]{conversationId});
        } finally {
            cursor.close();
        }
    }
}
