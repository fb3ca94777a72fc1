/*
 * Sends a request that updates a conversation's TTR field to the given type and value, then logs
 * the text of whatever string reply comes back. The base request drives the exchange: getName
 * labels it, getData builds the JSON body for the account key passed to the super constructor, and
 * getResponseHandler parses the reply into a StringResponse.
 */
package app.requests;

import app.logging.EvdeDex;
import com.evdedex.api.request.StringResponse;
import com.evdedex.api.request.UpdateConversationFieldRequest;
import com.evdedex.api.response.types.TTRType;
import messaging.BaseRequest2;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeTtrRequest extends BaseRequest2<StringResponse, ChangeTtrRequest> {
    public String conversationId;
    public TTRType ttrType;
    public int ttrValue;

    public ChangeTtrRequest(String accountKey, String conversationId2, TTRType ttrType2, int ttrValue2) {
        super(accountKey);
        this.conversationId = conversationId2;
        this.ttrType = ttrType2;
        this.ttrValue = ttrValue2;
    }

    @Override
    public String getName() {
        return "ChangeConversationTTRRequest";
    }

    @Override
    public String getData() {
        // The payload updates the single field named TTRField and is serialized against the
        // account key held by the base class.
        return new UpdateConversationFieldRequest(this.conversationId, "TTRField", this.ttrType, this.ttrValue).toJson(this.accountKey);
    }

    @Override
    public com.evdedex.infra.network.socket.SocketResponseHandler<StringResponse, ChangeTtrRequest> getResponseHandler() {
        return new com.evdedex.infra.network.socket.SocketResponseHandler<StringResponse, ChangeTtrRequest>() {
            @Override
            public boolean handle(StringResponse response) {
                EvdeDex.info("ChangeConversationTTRRequest", "Got change ttr response: " + response.text);
                // True is returned for every reply whatever its content, and nothing else is
                // notified.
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
        };
    }
}
