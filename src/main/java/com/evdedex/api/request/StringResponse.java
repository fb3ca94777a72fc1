package com.evdedex.api.request;

import org.json.JSONObject;

import response.BaseResponse;

/**
 * A plain answer: its status code and the text of its body.
 */
public class StringResponse extends BaseResponse<String> {
    public final int statusCode;
    public final String text;

    public StringResponse(JSONObject json) {
        super(json);
        this.statusCode = status;
        Object body = json.opt("body");
        this.text = body == null ? "" : body.toString();
    }

    @Override
    public String toString() {
        return statusCode + " " + text;
    }
}
