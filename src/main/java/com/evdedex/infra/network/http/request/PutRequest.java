/*
 * Builds an HttpRequest for the URL with its method fixed to PUT.
 */
package com.evdedex.infra.network.http.request;

/**
 * A PUT request.
 */
public class PutRequest extends HttpRequest {
    public PutRequest(String url) {
        super(url, Method.PUT);
    }
}
