/*
 * Writes a stored conversation row for the welcome message. The brand id fills both the brand and
 * the target columns, the state is CLOSE, and the start time is the given timestamp. Only the
 * columns shown are set.
 */
package app.account;

import android.content.ContentValues;

import com.evdedex.api.response.types.ConversationState;

/**
 * Stores the conversation the welcome message belongs to before the consumer's first one exists.
 */
public final class CreateWelcomeConversationTask implements Runnable {
    public final ConversationManager conversations;
    public final String brandId;
    public final String conversationId;
    public final long timestamp;

    public CreateWelcomeConversationTask(ConversationManager conversations, String brandId, String conversationId, long timestamp) {
        this.conversations = conversations;
        this.brandId = brandId;
        this.conversationId = conversationId;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.put("conversation_id", conversationId);
        values.put("brand_id", brandId);
        values.put("target_id", brandId);
        // The state is stored as the enum's ordinal, so reordering the ConversationState constants
        // changes how stored rows read back.
        values.put("state", ConversationState.CLOSE.ordinal());
        values.put("start_timestamp", timestamp);
        // The same values serve as both the insert values and the update values, and the row is
        // matched on conversation_id.
        conversations.table.insertOrUpdate(conversations.table.helper.getWritableDatabase(), values, values, "conversation_id = ?",
                new String[]{conversationId});
    }
}
