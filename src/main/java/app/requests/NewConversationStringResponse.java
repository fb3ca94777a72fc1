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
        StringBuilder sb = new StringBuilder();
        sb.append("Received String response (");
        sb.append(apiResponse.statusCode);
        sb.append(").");
        EvdeDex.info("NewConversationRequest", sb.toString());
        // Codes below 400 return false and take no action. From 400 up, the pending messages are
        // marked failed and true is returned.
        if (apiResponse.statusCode < 400) {
            return false;
        }
        ErrorCode errorCode = ErrorCode.ERR_000000AD;
        StringBuilder sb2 = new StringBuilder();
        sb2.append("Bad response (");
        sb2.append(apiResponse.statusCode);
        sb2.append(") for newConversationRequest, Changing all messages of this conversation to error state");
        sb2.append("\nString response: ");
        // The response is passed through maskSensitive before it is logged.
        sb2.append(EvdeDex.maskSensitive(apiResponse));
        EvdeDex.error("NewConversationRequest", errorCode, sb2.toString());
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
