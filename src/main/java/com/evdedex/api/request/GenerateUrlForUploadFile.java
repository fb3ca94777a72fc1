package com.evdedex.api.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The consumer asking for an address to upload a file to ("ms.GenerateURLForUploadFile"): the
 * file's type (its extension) and size in bytes.
 */
public class GenerateUrlForUploadFile extends BaseRequest {
    public final String fileType;
    public final int fileSize;

    public GenerateUrlForUploadFile(String fileType, int fileSize) {
        this.fileType = fileType;
        this.fileSize = fileSize;
    }

    @Override
    public String getAction() {
        return "ms.GenerateURLForUploadFile";
    }

    @Override
    public void writeBody(JSONObject json) throws JSONException {
        body.put("fileSize", fileSize);
        body.put("fileType", fileType);
    }
}
