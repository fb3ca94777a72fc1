package app.requests;

import com.evdedex.api.response.model.ContentType;
import messaging2.MessagingController;

public class SendFileRequest extends SendMessageRequest {
    public SendFileRequest(MessagingController owner, String brandId, String conversationId, String messageId, String message, String messageUrl) {
        super(owner, brandId, conversationId, messageId, message, messageUrl);
        // This overrides the content type that the super constructor leaves, so the request is
        // sent as hosted_file.
        this.contentType = ContentType.hosted_file;
    }

    @Override
    public String getName() {
        return "SendFileRequest";
    }
}
