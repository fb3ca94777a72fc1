/*
 * Form command that takes the message ID in its constructor and sends straight away when onReady
 * is called, without using either onReady argument.
 */
package app.commands;

import com.evdedex.messaging.model.Form;

import app.crawler.MaskedMessage;
import messaging2.MessagingController;

public class SendFormCommand extends BaseFormCommand {
    public SendFormCommand(Form form, String str, MaskedMessage maskedMessage, MessagingController messagingController) {
        super(form, maskedMessage, messagingController);
        this.messageId = str;
    }

    @Override
    public void onReady(String str, MaskedMessage maskedMessage) {
        send();
    }
}
