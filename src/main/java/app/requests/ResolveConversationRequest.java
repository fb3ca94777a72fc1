/*
 * Asks the server to close a conversation and reports the result through an optional callback.
 * getData picks the field name by whether multi-dialog support is on, Stage if so and
 * ConversationStateField otherwise, and sends ConversationState.CLOSE. The handler treats the
 * reply's status code as success or failure and logs every reply.
 */
package app.requests;

import app.account.DialogStore;
import app.logging.EvdeDex;
import app.network2.ResultCallback;
import com.evdedex.api.request.StringResponse;
import com.evdedex.api.request.UpdateConversationFieldRequest;
import com.evdedex.api.response.types.ConversationState;
import messaging.BaseRequest2;

import org.json.JSONException;
import org.json.JSONObject;

public class ResolveConversationRequest extends BaseRequest2<StringResponse, ResolveConversationRequest> {
    /**
     * Optional and left unset by the constructor. Assign it before the reply arrives to receive
     * the reply text on success or an Exception on failure.
     */
    public ResultCallback<String, Throwable> callback;
    public String conversationId;

    public ResolveConversationRequest(String accountKey, String conversationId2) {
        super(accountKey);
        this.conversationId = conversationId2;
    }

    @Override
    public String getName() {
        return "ResolveConversationRequest";
    }

    @Override
    public String getData() {
        // The multi-dialog check runs on each getData call, so the field name follows the setting
        // at send time.
        return new UpdateConversationFieldRequest(this.conversationId, DialogStore.MultiDialogSupport.isSupported() ? "Stage" : "ConversationStateField", ConversationState.CLOSE).toJson(this.accountKey);
    }

    @Override
    public com.evdedex.infra.network.socket.SocketResponseHandler<StringResponse, ResolveConversationRequest> getResponseHandler() {
        return new com.evdedex.infra.network.socket.SocketResponseHandler<StringResponse, ResolveConversationRequest>() {
            @Override
            public boolean handle(StringResponse updateConversationResponse) {
                // Any code above 201 fails, so 202 or 204 call onError. 200, 201 and any lower
                // code succeed and pass the reply text to onSuccess.
                if (updateConversationResponse.statusCode > 201) {
                    EvdeDex.warning("ResolveConversationRequest", "Received bad response (" + updateConversationResponse.statusCode + ").");
                    if (ResolveConversationRequest.this.callback != null) {
                        ResolveConversationRequest.this.callback.onError(new Exception("Failed to resolve conversation, response: " + updateConversationResponse));
                    }
                } else if (ResolveConversationRequest.this.callback != null) {
                    ResolveConversationRequest.this.callback.onSuccess(updateConversationResponse.text);
                }
                EvdeDex.debug("ResolveConversationRequest", "Got resolve conversation response: " + updateConversationResponse);
                return true;
            }

            @Override
            public StringResponse parse(JSONObject responseJson) throws JSONException {
                return new StringResponse(responseJson);
            }

            @Override
            public String getType() {
                return null;
            }
        };
    }
}
