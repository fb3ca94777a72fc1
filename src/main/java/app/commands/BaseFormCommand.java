/*
 * Sends a secure form's submission through the text command's flow: the message is stored and sent
 * as in BaseTextCommand, but the published payload is a form submission built from the form's
 * invitation and submission ids instead of text.
 */
package app.commands;

import com.evdedex.api.request.message.FormSubmissionPublishMessage;
import com.evdedex.messaging.model.Form;

import app.crawler.MaskedMessage;
import app.requests.SendTextRequest;
import messaging2.MessagingController;

/**
 * Sends the consumer's answer to a secure form: the form submission, in the form's dialog.
 */
public abstract class BaseFormCommand extends BaseTextCommand {
    public final Form form;

    public BaseFormCommand(Form form, MaskedMessage message, MessagingController controller) {
        // The form's site id is passed as both the target id and the brand id.
        super(controller, form.mSiteId, form.mSiteId, message);
        this.form = form;
    }

    @Override
    public SendTextRequest buildRequest(MessagingController controller, String socketUrl, String brandId, String conversationId,
                                        String dialogId, String eventId) {
        SendTextRequest request = new SendTextRequest(controller, socketUrl, brandId, conversationId, dialogId, eventId);
        request.message = new FormSubmissionPublishMessage(form.mInvitationId, form.mSubmissionId);
        return request;
    }
}
