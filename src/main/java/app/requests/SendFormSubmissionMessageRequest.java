/*
 * Publishes a secure form submission as a content event, reusing SendTextRequest's construction
 * while building its own payload. The constructor resolves the account key from the brand id,
 * stores the invitation and submission ids, and wraps them in a FormSubmissionPublishMessage.
 * getData publishes that message with the forms_secure_submission content type.
 */
package app.requests;

import message.MessageProvider;
import com.evdedex.api.request.PublishEvent;
import com.evdedex.api.request.message.BasePublishMessage;
import com.evdedex.api.request.message.FormSubmissionPublishMessage;
import com.evdedex.api.response.model.ContentType;
import messaging2.MessagingController;

public class SendFormSubmissionMessageRequest extends SendTextRequest {
    public String brandId;
    public String conversationId;
    /**
     * Kept as a field so that getData sends its string value rather than the enum.
     */
    public ContentType submissionContentType = ContentType.forms_secure_submission;
    public final String messageId;
    public PublishEvent.Type eventType = PublishEvent.Type.ContentEvent;
    public String invitationId;
    public MessageProvider messageContent;
    public String submissionId;

    public SendFormSubmissionMessageRequest(MessagingController owner, String messageId2, String dialogId, String eventId, String brandId2, String conversationId2, String invitationId2, String submissionId2) {
        super(owner, owner.accountsController.resolveAccountKey(brandId2), brandId2, conversationId2, dialogId, eventId);
        this.brandId = brandId2;
        this.conversationId = conversationId2;
        this.messageId = messageId2;
        this.invitationId = invitationId2;
        this.submissionId = submissionId2;
        // messageContent is built only once, here, so later changes to the public invitationId or
        // submissionId fields do not reach the payload.
        this.messageContent = new FormSubmissionPublishMessage(invitationId2, submissionId2);
    }

    @Override
    public String getName() {
        return "SendFormSubmissionMessageRequest";
    }

    @Override
    public String getData() {
        // Sent as a ContentEvent with the forms_secure_submission content type, in the form's
        // dialog of this class's own conversationId.
        return new PublishEvent(this.dialogId, this.conversationId, (BasePublishMessage) this.messageContent, this.submissionContentType.getValue(), null).toJson(this.accountKey);
    }
}
