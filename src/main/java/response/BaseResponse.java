package response;

import org.json.JSONObject;

/**
 * An answer or notification from the messaging socket: its type, status code and body.
 */
public class BaseResponse<T> {
    public final JSONObject json;
    public final String type;
    public final int status;
    public T body;

    public BaseResponse(JSONObject json) {
        this.json = json;
        this.type = json.optString("type");
        this.status = json.optInt("code", 200);
    }
}
