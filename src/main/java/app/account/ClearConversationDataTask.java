/*
 * Runs as a store command: collects matching dialog ids from the dialogs table, then deletes their
 * rows from the messages table and returns the deleted total.
 */
package app.account;

import com.evdedex.messaging.model.AmsMessages;

import java.util.ArrayList;
import java.util.List;

import android.database.Cursor;

import async.StoreTask;

/**
 * Deletes stored messages: kind 0 every message of the brand's dialogs, kind 1 those of the
 * target's closed dialogs. Answers how many went.
 */
public final class ClearConversationDataTask implements StoreTask.Command {
    public final AmsMessages messages;
    public final String id;
    public final int kind;

    public ClearConversationDataTask(AmsMessages messages, String id, int kind) {
        this.messages = messages;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public Object execute() {
        DialogStore dialogs = messages.messagingController.dialogs;
        // Kind 0 matches by brand; other kinds match by target and the closed state's ordinal.
        String where = kind == 0 ? "brand_id = ?" : "target_id = ? AND state = ?";
        String[] args = kind == 0 ? new String[]{id} : new String[]{id, String.valueOf(com.evdedex.api.response.types.DialogState.CLOSE.ordinal())};
        List<String> dialogIds = new ArrayList<>();
        Cursor cursor = dialogs.table.query(new String[]{"dialog_id"}, where, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                dialogIds.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        // Deletes run after the cursor is closed; each adds its row count, so dialogs holding 3
        // and 5 messages give 8, and no dialogs give 0.
        int deleted = 0;
        for (String dialogId : dialogIds) {
            deleted += messages.dbTable.helper.getWritableDatabase().delete(messages.dbTable.tableName, "dialogId = ?", new String[]{dialogId});
        }
        return deleted;
    }
}
