/*
 * Publishes an acceptance-status event that marks a list of message ids in a conversation with one
 * delivery status, and accepts any reply. getData copies the id list into an int array. It then
 * passes that array, the status enum's name and the optional extras into a PublishEvent of type
 * AcceptStatusEvent.
 */
package app.requests;

import com.evdedex.api.request.PublishEvent;
import com.evdedex.api.response.types.DeliveryStatus;
import messaging.BaseRequest2;
import app.util.ResponseCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryStatusUpdateRequest extends BaseRequest2<PublishEvent.Response, DeliveryStatusUpdateRequest> {
    public String brandId;
    public String conversationId;
    public DeliveryStatus deliveryStatus;
    public PublishEvent.Type eventType = PublishEvent.Type.AcceptStatusEvent;
    /**
     * Null unless a caller sets it, and passed through unchanged to the PublishEvent.
     */
    public ResponseCallback extras = null;
    public List<Integer> messageIds;

    public DeliveryStatusUpdateRequest(String accountKey, String brandId2, String conversationId2, DeliveryStatus deliveryStatus2, List<Integer> messageIds2) {
        super(accountKey);
        this.brandId = brandId2;
        this.conversationId = conversationId2;
        this.deliveryStatus = deliveryStatus2;
        this.messageIds = messageIds2;
    }

    @Override
    public String getName() {
        return "DeliveryStatusUpdateRequest";
    }

    @Override
    public String getData() {
        // messageIds must be non-null and hold no null elements, because size() and the unboxing
        // assignment below would otherwise throw. An empty list yields a zero-length array.
        // Iteration order is kept, so ids [7, 9] become {7, 9}.
        int[] messageIdsArray = new int[this.messageIds.size()];
        int i = 0;
        for (Integer intValue : this.messageIds) {
            messageIdsArray[i] = intValue;
            i++;
        }
        // The status is sent by its enum constant name.
        return new PublishEvent(this.brandId, this.conversationId, this.eventType, this.deliveryStatus.name(), messageIdsArray, this.extras).toJson(this.accountKey);
    }

    @Override
    public com.evdedex.infra.network.socket.SocketResponseHandler<PublishEvent.Response, DeliveryStatusUpdateRequest> getResponseHandler() {
        return new com.evdedex.infra.network.socket.SocketResponseHandler<PublishEvent.Response, DeliveryStatusUpdateRequest>() {
            @Override
            public boolean handle(PublishEvent.Response response) {
                return true;
            }

            @Override
            public PublishEvent.Response parse(JSONObject responseJson) throws JSONException {
                return new PublishEvent.Response(responseJson);
            }

            @Override
            public String getType() {
                return "ms.PublishEventResponse";
            }
        };
    }
}
