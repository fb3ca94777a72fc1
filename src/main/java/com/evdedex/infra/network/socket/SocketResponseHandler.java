package com.evdedex.infra.network.socket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the answer to one socket request, or one kind of notification.
 * getType() names the answer type it takes, getHandlerFor() gives the handler for another answer
 * type, onRequestLost() is told when the socket closed before the answer came, parse() parses the
 * answer and handle() acts on it.
 */
public abstract class SocketResponseHandler<DATA, REQUEST> {

    public String getType() {
        return null;
    }

    public SocketResponseHandler getHandlerFor(String responseType) {
        return this;
    }

    public void onRequestLost() {
    }

    public abstract boolean handle(DATA data);

    public abstract DATA parse(JSONObject json) throws JSONException;
}
