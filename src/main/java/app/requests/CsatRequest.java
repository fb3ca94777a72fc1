/*
 * Submits a satisfaction rating for a conversation and logs the reply text. The constructor
 * derives a CsatStatus from the two numbers, and getData sends both numbers and that status as a
 * CSATRate field update.
 */
package app.requests;

import app.logging.EvdeDex;
import com.evdedex.api.request.StringResponse;
import com.evdedex.api.request.UpdateConversationFieldRequest;
import com.evdedex.api.response.types.CsatStatus;
import messaging.BaseRequest2;

import org.json.JSONException;
import org.json.JSONObject;

public class CsatRequest extends BaseRequest2<StringResponse, CsatRequest> {
    public String conversationId;
    public int csatResponseCount;
    public int csatResponseValue;
    public CsatStatus csatStatus;

    public CsatRequest(String accountKey, String conversationId2, int csatResponseCount2, int csatResponseValue2) {
        super(accountKey);
        this.conversationId = conversationId2;
        this.csatResponseCount = csatResponseCount2;
        this.csatResponseValue = csatResponseValue2;
        // Both values positive, e.g. (1, 5), gives FILLED; exactly (-1, -1) gives SKIPPED; any
        // other mix, e.g. (0, 0), (3, 0) or (-1, 4), gives PARTIALLY_FILLED.
        if (csatResponseCount2 > 0 && csatResponseValue2 > 0) {
            this.csatStatus = CsatStatus.FILLED;
        } else if (csatResponseCount2 == -1 && csatResponseValue2 == -1) {
            this.csatStatus = CsatStatus.SKIPPED;
        } else {
            this.csatStatus = CsatStatus.PARTIALLY_FILLED;
        }
    }

    @Override
    public String getName() {
        return "CsatRequest";
    }

    @Override
    public String getData() {
        // The status is fixed at construction, so changing the public count or value fields
        // afterwards does not recompute it.
        return new UpdateConversationFieldRequest(this.conversationId, "CSATRate", this.csatResponseCount, this.csatResponseValue, this.csatStatus).toJson(this.accountKey);
    }

    @Override
    public com.evdedex.infra.network.socket.SocketResponseHandler<StringResponse, CsatRequest> getResponseHandler() {
        return new com.evdedex.infra.network.socket.SocketResponseHandler<StringResponse, CsatRequest>() {
            @Override
            public boolean handle(StringResponse response) {
                EvdeDex.info("CsatRequest", "Got resolve response: " + response.text);
                // Every reply is accepted, and only its text is logged.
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
