package com.evdedex.infra.network.http.request;

/**
 * A PUT request.
 */
public class c_2 extends HttpRequest {
    public c_2(String url) {
        super(url, Method.PUT);
    }
}
