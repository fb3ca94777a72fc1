package com.evdedex.api.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The consumer asking for an address to download a shared file from ("ms.GenerateURLForDownloadFile"),
 * by the file's path in the file store.
 */
public class GenerateUrlForDownloadFile extends BaseRequest {
    public final String relativePath;

    public GenerateUrlForDownloadFile(String relativePath) {
        this.relativePath = relativePath;
    }

    @Override
    public String getAction() {
        return "ms.GenerateURLForDownloadFile";
    }

    @Override
    public void writeBody(JSONObject json) throws JSONException {
        body.put("relativePath", relativePath);
    }
}
