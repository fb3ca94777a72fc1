/*
 * Handles a plain string reply to a new-conversation request. It always logs the status. For a
 * status of 400 or above it also logs the masked response and fails the parent request's pending
 * conversation through markMessagesFailed.
 */
package app.requests;

import app.logging.EvdeDex;
import com.evdedex.api.request.StringResponse;
import com.evdedex.infra.errors.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class NewConversationStringResponse extends com.evdedex.infra.network.socket.SocketResponseHandler<StringResponse, NewConversationRequest> {
    public final NewConversationRequest parent;

    public NewConversationStringResponse(NewConversationRequest parent) {
        this.parent = parent;
    }

    @Override
    public boolean handle(StringResponse apiResponse) {
        EvdeDex.info("NewConversationRequest", "Received String response (" + apiResponse.statusCode + ").");
        // Statuses below 400, e.g. 200 or 302, return false with nothing marked. Statuses such as
        // 404 or 500 fall through and return true after the messages are failed.
        if (apiResponse.statusCode < 400) {
            return false;
        }
        EvdeDex.error("NewConversationRequest", ErrorCode.ERR_000000AD, "Bad response (" + apiResponse.statusCode
                + ") for newConversationRequest, Changing all messages of this conversation to error state"
                + "\nString response: " + EvdeDex.maskSensitive(apiResponse));
        NewConversationRequest.markMessagesFailed(this.parent);
        return true;
    }

    @Override
    public StringResponse parse(JSONObject responseJson) throws JSONException {
        return new StringResponse(responseJson);
    }

    @Override
    public String getType() {
        return "StringResponse";
    }
}
