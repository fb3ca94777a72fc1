package com.evdedex.infra.network.socket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the answer to one socket request, or one kind of notification.
 * a() names the answer type it takes, b() gives the handler for another answer type, c() is told
 * when the socket closed before the answer came, e() parses the answer and d() acts on it.
 */
public abstract class a_2<DATA, REQUEST> {

    public String a() {
        return null;
    }

    public a_2 b(String responseType) {
        return this;
    }

    public void c() {
    }

    public abstract boolean d(DATA data);

    public abstract DATA e(JSONObject json) throws JSONException;
}
