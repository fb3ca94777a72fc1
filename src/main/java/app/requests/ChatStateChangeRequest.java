/*
 * Publishes a chat-state event for a conversation of a brand and accepts any reply. The
 * constructor stores the brand, conversation and state; getData wraps them in a PublishEvent of
 * type ChatStateEvent; and the response handler parses replies as PublishEvent responses without
 * acting on them.
 */
package app.requests;

import com.evdedex.api.request.PublishEvent;
import com.evdedex.infra.model.types.ChatState;
import messaging.BaseRequest2;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatStateChangeRequest extends BaseRequest2<PublishEvent.Response, ChatStateChangeRequest> {
    public String brandId;
    public ChatState chatState;
    public String conversationId;
    /**
     * Fixed to ChatStateEvent for every instance and passed unchanged into the PublishEvent built
     * by getData.
     */
    public PublishEvent.Type eventType = PublishEvent.Type.ChatStateEvent;

    public ChatStateChangeRequest(String accountKey, String brandId2, String conversationId2, ChatState chatState2) {
        super(accountKey);
        this.brandId = brandId2;
        this.conversationId = conversationId2;
        this.chatState = chatState2;
    }

    @Override
    public String getName() {
        return "ChatStateChangeRequest";
    }

    @Override
    public String getData() {
        return new PublishEvent(this.brandId, this.conversationId, this.eventType, this.chatState).toJson(this.accountKey);
    }

    @Override
    public com.evdedex.infra.network.socket.SocketResponseHandler<PublishEvent.Response, ChatStateChangeRequest> getResponseHandler() {
        return new com.evdedex.infra.network.socket.SocketResponseHandler<PublishEvent.Response, ChatStateChangeRequest>() {
            @Override
            public boolean handle(PublishEvent.Response response) {
                // The reply is parsed but never examined, so true is returned whatever its status.
                return true;
            }

            @Override
            public PublishEvent.Response parse(JSONObject responseJson) throws JSONException {
                return new PublishEvent.Response(responseJson);
            }

            @Override
            public String getType() {
                // The type name reported for the replies this handler parses.
                return "ms.PublishEventResponse";
            }
        };
    }
}
