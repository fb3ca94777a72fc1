package app.util;

import org.json.JSONArray;

/**
 * The metadata a message carries to the messaging service with its text (e.g. which structured
 * content or quick reply the consumer answered), as the JSON array the service takes.
 */
public class ResponseCallback {
    public final JSONArray metadata;

    public ResponseCallback(JSONArray metadata) {
        this.metadata = metadata;
    }

    @Override
    public String toString() {
        return String.valueOf(metadata);
    }
}
