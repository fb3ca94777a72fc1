package com.evdedex.api.response.model;

import org.json.JSONObject;

/**
 * The metadata the messaging service attaches to a dialog, kept as it came.
 */
public class MetaData {
    public final JSONObject json;

    public MetaData(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
