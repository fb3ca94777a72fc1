/*
 * Writes the TTR type's ordinal into the ttr_type column of the conversation's row, which is
 * matched by its conversation id, when run.
 */
package app.account;

import android.content.ContentValues;

import com.evdedex.api.response.types.TTRType;

/**
 * Stores the TTR type of the conversation.
 */
public final class UpdateTtrTypeTask implements Runnable {
    public final ConversationManager conversations;
    public final TTRType ttrType;
    public final ConversationRecord conversation;

    public UpdateTtrTypeTask(ConversationManager conversations, TTRType ttrType, ConversationRecord conversation) {
        this.conversations = conversations;
        this.ttrType = ttrType;
        this.conversation = conversation;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        // The ordinal is what is stored, so the order of the TTRType constants gives the column
        // its meaning.
        values.put("ttr_type", ttrType.ordinal());
        // If no row has this conversation id, the update changes nothing.
        conversations.table.helper.getWritableDatabase().update(conversations.table.tableName, values, "conversation_id = ?",
                new String[]{conversation.conversationId});
    }
}
