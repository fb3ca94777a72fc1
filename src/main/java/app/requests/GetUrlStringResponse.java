/*
 * Handles a plain string reply to a URL-generation request by reporting it as an error to the
 * parent request's callback. GetUrlRequest's handler passes this class the replies named
 * StringResponse. The status code and text are joined into one message, e.g. "response code: 403
 * error: " followed by the reply text.
 */
package app.requests;

import app.logging.EvdeDex;
import com.evdedex.api.request.StringResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUrlStringResponse extends com.evdedex.infra.network.socket.SocketResponseHandler<StringResponse, GetUrlRequest> {
    public final GetUrlRequest parent;

    public GetUrlStringResponse(GetUrlRequest parent) {
        this.parent = parent;
    }

    @Override
    public boolean handle(StringResponse apiResponse) {
        EvdeDex.debug("BaseGetUrlRequest", "Received String response (" + apiResponse.statusCode + ").");
        this.parent.callback.onError("response code: " + apiResponse.statusCode + " error: " + apiResponse.text);
        return true;
    }

    @Override
    public StringResponse parse(JSONObject o) throws JSONException {
        return new StringResponse(o);
    }

    @Override
    public String getType() {
        return "StringResponse";
    }
}
