// Stand-in for the Braze SDK's com.appboy.models.cards.Card: one content card, read from the JSON
// that com.braze.Braze downloads: {"id": "...", "pinned": false, "updated": <seconds>,
// "extras": {"key": "value", ...}}. Whether it was viewed, and whether its unread indicator is off
// ("highlighted"), is kept on the device by card id.
package com.appboy.models.cards;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Card {

    private final String id;
    private final boolean pinned;
    private final long updated;
    private final Map<String, String> extras = new HashMap<>();
    private final SharedPreferences state;

    public Card(JSONObject json, SharedPreferences state) throws JSONException {
        this.id = json.getString("id");
        this.pinned = json.optBoolean("pinned", false);
        this.updated = json.optLong("updated", 0L);
        JSONObject extrasJson = json.optJSONObject("extras");
        if (extrasJson != null) {
            for (Iterator<String> keys = extrasJson.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extras.put(key, extrasJson.getString(key));
            }
        }
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public boolean getIsPinned() {
        return pinned;
    }

    /** Seconds since the epoch. */
    public long getUpdated() {
        return updated;
    }

    public boolean isViewed() {
        return state.getBoolean("viewed:" + id, false);
    }

    public void setViewed(boolean viewed) {
        state.edit().putBoolean("viewed:" + id, viewed).apply();
    }

    public boolean isIndicatorHighlighted() {
        return state.getBoolean("highlighted:" + id, false);
    }

    public void setIndicatorHighlighted(boolean highlighted) {
        state.edit().putBoolean("highlighted:" + id, highlighted).apply();
    }
}
