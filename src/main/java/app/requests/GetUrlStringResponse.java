package app.requests;

import app.logging.EvdeDex;
import com.evdedex.api.request.l_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler that GetUrlRequest uses when a reply is named "StringResponse". Every such reply goes to
 * the parent's callback as an error, whatever its status code.
 */
public class GetUrlStringResponse extends com.evdedex.infra.network.socket.a_2<l_2, GetUrlRequest> {
    public final GetUrlRequest parent;

    public GetUrlStringResponse(GetUrlRequest parent) {
        this.parent = parent;
    }

    @Override
    public boolean d(l_2 apiResponse) {
        EvdeDex.debug("BaseGetUrlRequest", "Received String response (" + apiResponse.statusCode + ").");
        this.parent.callback.onError("response code: " + apiResponse.statusCode + " error: " + apiResponse.b);
        return true;
    }

    @Override
    public l_2 e(JSONObject o) throws JSONException {
        return new l_2(o);
    }

    @Override
    public String a() {
        return "StringResponse";
    }
}
