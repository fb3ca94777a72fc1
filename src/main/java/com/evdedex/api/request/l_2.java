package com.evdedex.api.request;

import org.json.JSONObject;

import response.BaseResponse;

/**
 * A plain answer: its status code and, in b, the text of its body.
 */
public class l_2 extends BaseResponse<String> {
    public final int statusCode;
    public final String b;

    public l_2(JSONObject json) {
        super(json);
        this.statusCode = status;
        Object body = json.opt("body");
        this.b = body == null ? "" : body.toString();
    }

    @Override
    public String toString() {
        return statusCode + " " + b;
    }
}
