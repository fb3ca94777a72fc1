package app.commands;

import com.evdedex.messaging.model.Form;

import app.crawler.MaskedMessage;
import messaging2.MessagingController;

/**
 * Sends a form submission with no text of its own.
 */
public class SendFormDataCommand extends BaseFormCommand {
    public SendFormDataCommand(Form form, MaskedMessage maskedMessage, MessagingController controller) {
        super(form, maskedMessage, controller);
    }

    @Override
    public void onReady(String eventId, MaskedMessage maskedMessage) {
        send();
    }
}
