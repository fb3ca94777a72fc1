package app.requests;

import android.content.ContentValues;

import com.evdedex.api.request.PublishEvent;
import com.evdedex.api.request.message.BasePublishMessage;
import com.evdedex.api.response.model.ContentType;
import com.evdedex.messaging.model.MessagingChatMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.EvdeDex;
import async.BackgroundRunner;
import messaging.BaseRequest2;
import messaging2.MessagingController;

/**
 * Publishes one of the consumer's messages in a dialog. When the service takes it, the stored
 * message gets the sequence the service gave it and is marked sent; when the socket closes first,
 * it is marked failed.
 */
public class SendTextRequest extends BaseRequest2<PublishEvent.Response, SendTextRequest> {
    public final MessagingController controller;
    public final String brandId;
    public final String conversationId;
    public final String dialogId;
    public final String eventId;
    public BasePublishMessage message;
    public JSONArray metadata;
    /**
     * What the message is (plain text unless a subclass says otherwise, e.g. a hosted file).
     */
    public ContentType contentType = ContentType.text_plain;

    public SendTextRequest(MessagingController controller, String socketUrl, String brandId, String conversationId, String dialogId,
                           String eventId) {
        super(socketUrl);
        this.controller = controller;
        this.brandId = brandId;
        this.conversationId = conversationId;
        this.dialogId = dialogId;
        this.eventId = eventId;
    }

    @Override
    public String getName() {
        return "SendTextRequest";
    }

    @Override
    public String getData() {
        return new PublishEvent(dialogId, conversationId, message, contentType.getValue(), metadata).toJson(this.accountKey);
    }

    private void updateMessage(final MessagingChatMessage.MessageState state, final int sequence) {
        BackgroundRunner.run(() -> {
            ContentValues values = new ContentValues();
            values.put("status", state.ordinal());
            values.put("dialogId", dialogId);
            if (sequence >= 0) {
                values.put("serverSequence", sequence);
            }
            controller.messages.dbTable.helper.getWritableDatabase().update(controller.messages.dbTable.tableName, values, "eventId = ?",
                    new String[]{eventId});
            long rowId = controller.messages.getRowId(dialogId, sequence);
            controller.messages.notifyRows(false, rowId, rowId);
        });
    }

    @Override
    public com.evdedex.infra.network.socket.SocketResponseHandler<PublishEvent.Response, SendTextRequest> getResponseHandler() {
        return new com.evdedex.infra.network.socket.SocketResponseHandler<PublishEvent.Response, SendTextRequest>() {
            @Override
            public boolean handle(PublishEvent.Response response) {
                if (response.status < 200 || response.status >= 300) {
                    EvdeDex.warning("SendTextRequest", "Message " + eventId + " refused: " + response.json, null);
                    updateMessage(MessagingChatMessage.MessageState.ERROR, -1);
                } else {
                    updateMessage(MessagingChatMessage.MessageState.SENT, response.sequence);
                }
                return true;
            }

            @Override
            public PublishEvent.Response parse(JSONObject responseJson) throws JSONException {
                return new PublishEvent.Response(responseJson);
            }

            @Override
            public com.evdedex.infra.network.socket.SocketResponseHandler getHandlerFor(String responseType) {
                // A "StringResponse" is the service refusing the message.
                return this;
            }

            @Override
            public void onRequestLost() {
                updateMessage(MessagingChatMessage.MessageState.ERROR, -1);
            }

            @Override
            public String getType() {
                return "ms.PublishEventResponse";
            }
        };
    }
}
