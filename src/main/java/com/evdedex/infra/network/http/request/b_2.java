package com.evdedex.infra.network.http.request;

/**
 * A POST request.
 */
public class b_2 extends HttpRequest {
    public b_2(String url) {
        super(url, Method.POST);
    }
}
