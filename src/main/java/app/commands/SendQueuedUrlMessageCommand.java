package app.commands;

import app.crawler.MaskedMessage;
import messaging2.MessagingController;

public class SendQueuedUrlMessageCommand extends SendDataUriFileCommand {
    public long timestamp;

    public SendQueuedUrlMessageCommand(MessagingController messagingController, String str, String str2, String str3, String str4, String str5, String str6, MaskedMessage maskedMessage, long j, String str7, String str8) {
        super(messagingController, str, str2, str3, str4, str5, str6, maskedMessage, str7);
        this.timestamp = j;
        this.messageId = str8;
    }

    @Override
    public void onReady(String str, MaskedMessage maskedMessage) {
        // The stored message is marked QUEUED first, then its message task executes and reports
        // back the row to this command.
        queueStoredMessage();
    }
}
