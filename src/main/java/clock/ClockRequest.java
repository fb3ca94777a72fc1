/*
 * Asks the server for its clock and records how far the local clock is from it. The base request
 * is built with a request id; buildBody supplies the outgoing body, and createResponseHandler
 * supplies the inner handler. That handler parses the reply and computes the offset. It writes the
 * offset to both the per-account entry in clockStore and the static ServerClock.clockDiff.
 */
package clock;

import app.client.AmsConnectionManager;
import app.logging.Logger;
import app.time.ServerClock;
import messaging.BaseRequest2;

import com.evdedex.api.request.i_2;
import com.evdedex.infra.errors.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class ClockRequest extends BaseRequest2<i_2.a_2, ClockRequest> {

    public AmsConnectionManager clockStore;
    public final String accountId;

    public ClockRequest(AmsConnectionManager clockStore, String requestId, String accountId) {
        super(requestId);
        this.accountId = accountId;
        this.clockStore = clockStore;
    }

    @Override
    public String buildBody() {
        i_2 clockRequestBody = new i_2();
        // The body comes entirely from i_2.c, keyed only by requestId; accountId plays no part in
        // the request.
        return clockRequestBody.c(requestId);
    }

    @Override
    public com.evdedex.infra.network.socket.SocketResponseHandler<i_2.a_2, ClockRequest> createResponseHandler() {
        return new ClockResponseHandler();
    }

    @Override
    public String getName() {
        return "ClockRequest";
    }

    public class ClockResponseHandler extends com.evdedex.infra.network.socket.SocketResponseHandler<i_2.a_2, ClockRequest> {

        ClockResponseHandler() {
        }

        @Override
        public i_2.a_2 parse(JSONObject jsonObject) throws JSONException {
            i_2.a_2 clockResponse = null;
            try {
                // A JSONException is logged and swallowed, so parse returns null for a malformed
                // reply instead of throwing.
                clockResponse = new i_2.a_2(jsonObject);
            } catch (JSONException e) {
                Logger.errorWithCause(getName(), ErrorCode.ERR_000000C3, "Error parsing get clock response", e);
            }
            return clockResponse;
        }

        @Override
        public String getType() {
            return "GetClockResponse";
        }

        @Override
        public boolean handle(i_2.a_2 getClockResponse) {
            final long localTime = System.currentTimeMillis();
            // The time provided in the service is the time in milliseconds from 1970.
            final long diff = localTime - getClockResponse.b.a;
            Logger.logDebugFallback(getName(), "The clock diff is " + diff);
            // This requires clockStore.brands to already hold an entry for accountId; a missing
            // entry would make get return null here.
            clockStore.brands.get(accountId).clockDiff = diff;
            ServerClock.clockDiff = diff;
            return true;
        }
    }
}
