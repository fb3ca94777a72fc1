package com.evdedex.api.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON of a request to the messaging socket: {"kind":"req","id":..,"type":getAction(),
 * "body":{...}}. Subclasses fill body in writeBody.
 */
public abstract class BaseRequest {
    public JSONObject body = new JSONObject();

    public abstract String getAction();

    public abstract void writeBody(JSONObject json) throws JSONException;

    /**
     * The request as sent, with the given request id.
     */
    public String toJson(int requestId) {
        JSONObject json = new JSONObject();
        try {
            json.put("kind", "req");
            json.put("id", requestId);
            json.put("type", getAction());
            writeBody(json);
            if (!json.has("body")) {
                json.put("body", body);
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Can't build " + getAction(), e);
        }
        return json.toString();
    }
}
