/*
 * Builds an HttpRequest for the URL with its method fixed to GET.
 */
package com.evdedex.infra.network.http.request;

/**
 * A GET request.
 */
public class GetRequest extends HttpRequest {
    public GetRequest(String url) {
        super(url, Method.GET);
    }
}
