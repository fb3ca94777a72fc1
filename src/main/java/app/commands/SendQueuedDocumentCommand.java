package app.commands;

import app.crawler.MaskedMessage;
import messaging2.MessagingController;

public class SendQueuedDocumentCommand extends SendFileCommand {
    public long timestamp;

    public SendQueuedDocumentCommand(MessagingController messagingController, String str, String str2, String str3, String str4, String str5, String str6, String str7, MaskedMessage maskedMessage, long j) {
        super(messagingController, str, str2, str3, str4, str5, str6, maskedMessage);
        this.timestamp = j;
        this.messageId = str7;
    }

    @Override
    public void onReady(String str, MaskedMessage maskedMessage) {
        // Sending is deferred: the stored message becomes QUEUED, and its message task runs with
        // this command told the row it finds.
        queueStoredMessage();
    }
}
