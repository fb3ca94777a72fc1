/*
 * Writes one message state, as its ordinal, into the status column of each stored message row
 * whose eventId is in the list.
 */
package app.account;

import android.content.ContentValues;

import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;

import java.util.List;

/**
 * Sets the state of the stored messages with these event ids, e.g. a secure form once submitted.
 */
public final class UpdatePciStateTask implements Runnable {
    public final AmsMessages messages;
    public final List<String> eventIds;
    public final MessagingChatMessage.MessageState state;

    public UpdatePciStateTask(AmsMessages messages, List<String> eventIds, MessagingChatMessage.MessageState state) {
        this.messages = messages;
        this.eventIds = eventIds;
        this.state = state;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        // The ordinal is what is stored, so the order of the MessageState constants decides what
        // earlier rows read back as.
        values.put("status", state.ordinal());
        // Each event id gets its own update, so an empty list changes nothing.
        for (String eventId : eventIds) {
            messages.dbTable.helper.getWritableDatabase().update(messages.dbTable.tableName, values, "eventId = ?", new String[]{eventId});
        }
    }
}
