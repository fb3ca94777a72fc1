package app.model;

import org.json.JSONObject;

import storage.TemporaryUrl;

/**
 * The messaging service's answer to a request for a file's upload or download address: the
 * file's path in the file store and the signature that opens it for a while.
 */
public class UrlResponse {
    public final String relativePath;
    public final TemporaryUrl queryParams;

    public UrlResponse(JSONObject body) {
        this.relativePath = body.optString("relativePath", null);
        JSONObject params = body.optJSONObject("queryParams");
        this.queryParams = new TemporaryUrl(params == null ? new JSONObject() : params);
    }
}
