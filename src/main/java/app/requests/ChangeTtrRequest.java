package app.requests;

import app.logging.EvdeDex;
import com.evdedex.api.request.l_2;
import com.evdedex.api.request.UpdateConversationFieldRequest;
import com.evdedex.api.response.types.TTRType;
import messaging.BaseRequest2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests a TTR change for one conversation. The payload is built from conversationId,
 * "TTRField", ttrType and the boxed ttrValue, then serialized with accountKey.
 */
public class ChangeTtrRequest extends BaseRequest2<l_2, ChangeTtrRequest> {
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
        return new UpdateConversationFieldRequest(this.conversationId, "TTRField", this.ttrType, Integer.valueOf(this.ttrValue)).c(this.accountKey);
    }

    @Override
    public com.evdedex.infra.network.socket.a_2<l_2, ChangeTtrRequest> getResponseHandler() {
        return new com.evdedex.infra.network.socket.a_2<l_2, ChangeTtrRequest>() {
            @Override
            public boolean d(l_2 response) {
                EvdeDex.info("ChangeConversationTTRRequest", "Got change ttr response: " + response.b);
                return true;
            }

            @Override
            public l_2 e(JSONObject responseJson) throws JSONException {
                return new l_2(responseJson);
            }

            @Override
            public String a() {
                return "StringResponse";
            }
        };
    }
}
