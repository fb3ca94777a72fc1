package app.commands;

import app.crawler.MaskedMessage;
import messaging2.MessagingController;

public class SendQueuedFileMessageCommand extends SendDataUriFileCommand {
    public long timestamp;

    public SendQueuedFileMessageCommand(MessagingController messagingController, String str, String str2, String str3, String str4, String str5, String str6, MaskedMessage maskedMessage, String str7, String str8, long j) {
        super(messagingController, str, str2, str3, str4, str5, str6, maskedMessage, str7);
        this.timestamp = j;
        this.messageId = str8;
    }

    @Override
    public void onReady(String str, MaskedMessage maskedMessage) {
        // Rather than sending immediately, the existing message row is marked QUEUED. The message
        // task for that ID then runs and tells this command the row.
        queueStoredMessage();
    }
}
