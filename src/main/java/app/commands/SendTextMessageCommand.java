/*
 * Text command that stores the message ID, and optionally a ResponseCallback, and sends as soon as
 * onReady is called.
 */
package app.commands;

import app.crawler.MaskedMessage;
import app.util.ResponseCallback;
import messaging2.MessagingController;

public class SendTextMessageCommand extends BaseTextCommand {
    public SendTextMessageCommand(MessagingController messagingController, String str, String str2, String str3, MaskedMessage maskedMessage) {
        // The first string is the message ID; only the second and third strings go to the parent
        // constructor.
        super(messagingController, str2, str3, maskedMessage);
        this.messageId = str;
    }

    public SendTextMessageCommand(MessagingController messagingController, String str, String str2, String str3, MaskedMessage maskedMessage, ResponseCallback responseCallback) {
        this(messagingController, str, str2, str3, maskedMessage);
        this.callback = responseCallback;
    }

    @Override
    public void onReady(String str, MaskedMessage maskedMessage) {
        send();
    }
}
