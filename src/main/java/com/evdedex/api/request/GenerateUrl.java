package com.evdedex.api.request;

import org.json.JSONObject;

import app.model.UrlResponse;
import response.BaseResponse;

/**
 * The messaging service's answer to a request for a file's upload or download address.
 */
public final class GenerateUrl {

    /**
     * The answer: in urlResponse, the file's path and the signature that opens it.
     */
    public static class Response extends BaseResponse<UrlResponse> {
        public final UrlResponse urlResponse;

        public Response(JSONObject json) {
            super(json);
            JSONObject answer = json.optJSONObject("body");
            this.urlResponse = new UrlResponse(answer == null ? new JSONObject() : answer);
            this.body = urlResponse;
        }
    }
}
