package consumer;

import com.evdedex.infra.utils.EncryptionVersion;

/**
 * A message of a conversation as the store keeps it: who sent it, its text and time, the dialog
 * and event it belongs to, and its sequence in the dialog.
 */
public class BaseChatMessage {
    public String originatorId;
    public String text;
    public long timestamp;
    public String dialogId;
    public String eventId;
    public int serverSequence = -1;
    public long rowId = -1;
    public String metadata;
    public int priority;
    public EncryptionVersion encryptionVersion;

    public BaseChatMessage(String originatorId, String text, long timestamp, String dialogId, String eventId, EncryptionVersion encryptionVersion) {
        this.originatorId = originatorId;
        this.text = text;
        this.timestamp = timestamp;
        this.dialogId = dialogId;
        this.eventId = eventId;
        this.encryptionVersion = encryptionVersion;
    }

    @Override
    public String toString() {
        return "originatorId " + originatorId + "\ntimestamp " + timestamp + "\ndialogId " + dialogId
                + "\neventId " + eventId + "\nserverSequence " + serverSequence;
    }
}
