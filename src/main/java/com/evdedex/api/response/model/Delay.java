/*
 * Reads a delay object. Both "type" and "tillWhen" must exist, or the getters throw JSONException.
 */
package com.evdedex.api.response.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Delay {
    public long tillWhen;

    public Delay(JSONObject jObject) throws JSONException {
        jObject.getString("type");
        tillWhen = jObject.getLong("tillWhen");
    }
}
