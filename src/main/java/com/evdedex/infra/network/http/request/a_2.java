package com.evdedex.infra.network.http.request;

/**
 * A GET request.
 */
public class a_2 extends HttpRequest {
    public a_2(String url) {
        super(url, Method.GET);
    }
}
