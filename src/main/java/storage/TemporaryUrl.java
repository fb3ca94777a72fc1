package storage;

import org.json.JSONObject;

/**
 * The signature and expiry that make a file store address usable for a while: they go with the
 * address as its temp_url_sig and temp_url_expires query parameters.
 */
public class TemporaryUrl {
    public final String signature;
    public final String expires;

    public TemporaryUrl(JSONObject queryParams) {
        this.signature = queryParams.optString("temp_url_sig");
        this.expires = queryParams.optString("temp_url_expires");
    }
}
