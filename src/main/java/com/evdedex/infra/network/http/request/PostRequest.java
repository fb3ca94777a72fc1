/*
 * Builds an HttpRequest for the URL with its method fixed to POST.
 */
package com.evdedex.infra.network.http.request;

/**
 * A POST request.
 */
public class PostRequest extends HttpRequest {
    public PostRequest(String url) {
        super(url, Method.POST);
    }
}
