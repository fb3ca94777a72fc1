/*
 * Sends a message the same way SendTextRequest does, changing only the request name and the
 * content type. The constructor overwrites the inherited content type with hosted_file after the
 * super constructor has run.
 */
package app.requests;

import com.evdedex.api.response.model.ContentType;
import messaging2.MessagingController;

public class SendFileRequest extends SendTextRequest {
    public SendFileRequest(MessagingController controller, String socketUrl, String brandId, String conversationId, String dialogId, String eventId) {
        super(controller, socketUrl, brandId, conversationId, dialogId, eventId);
        this.contentType = ContentType.hosted_file;
    }

    @Override
    public String getName() {
        return "SendFileRequest";
    }
}
