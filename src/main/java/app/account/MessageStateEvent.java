/*
 * Updates the messages table so that each message filed under the placeholder dialog id
 * TEMP_DIALOG and still PENDING takes the given state. The messages model is then asked to refresh
 * its rows.
 */
package app.account;

import android.content.ContentValues;

import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;

/**
 * Puts the consumer's messages still waiting for a conversation in the state (e.g. failed when the
 * brand refused the conversation).
 */
public final class MessageStateEvent implements Runnable {
    public final AmsMessages messages;
    public final MessagingChatMessage.MessageState state;
    public final String text;
    public final int kind;

    public MessageStateEvent(AmsMessages messages, MessagingChatMessage.MessageState state, String text, int kind) {
        this.messages = messages;
        this.state = state;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        // The status is stored as the enum's ordinal, and the PENDING filter below compares
        // ordinals the same way.
        values.put("status", state.ordinal());
        // Only rows that are still PENDING change, so messages that already reached another status
        // keep it.
        messages.dbTable.helper.getWritableDatabase().update(messages.dbTable.tableName, values, "dialogId = ? AND status = ?",
                new String[]{"TEMP_DIALOG", String.valueOf(MessagingChatMessage.MessageState.PENDING.ordinal())});
        messages.notifyRows(false, -1, -1);
    }
}
