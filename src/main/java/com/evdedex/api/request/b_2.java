package com.evdedex.api.request;

import org.json.JSONObject;

import app.model.UrlResponse;
import response.BaseResponse;

/**
 * The messaging service's answer to a request for a file's upload or download address.
 */
public final class b_2 {

    /**
     * The answer: in b, the file's path and the signature that opens it.
     */
    public static class a_2 extends BaseResponse<UrlResponse> {
        public final UrlResponse b;

        public a_2(JSONObject json) {
            super(json);
            JSONObject answer = json.optJSONObject("body");
            this.b = new UrlResponse(answer == null ? new JSONObject() : answer);
            this.body = b;
        }
    }
}
