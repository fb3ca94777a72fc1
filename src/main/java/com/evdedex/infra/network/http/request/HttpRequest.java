package com.evdedex.infra.network.http.request;

import android.util.Pair;

import app.network2.ResultCallback;
import content.Content;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * One HTTP request of the SDK: its timeout, URL, method, headers, body, callback and the
 * certificate pins for the request's host.
 */
public abstract class HttpRequest {

    public enum Method {
        GET,
        HEAD,
        POST,
        PUT
    }

    public int timeoutMillis = 30000;
    public final String url;
    public final Method method;
    public final List<Pair<String, String>> headers = new ArrayList<>();
    public Content body;
    public ResultCallback callback;
    public List<String> certificatePins;

    public HttpRequest(String url, Method method) {
        this.url = url;
        this.method = method;
    }

    public void addHeader(String name, String value) {
        headers.add(new Pair<>(name, value));
    }

    /**
     * Gives the callback the body of a successful response, and an error for any other status.
     */
    @SuppressWarnings("unchecked")
    public void handleResponse(Response response) throws IOException {
        if (callback == null) {
            return;
        }
        String body = response.body() != null ? response.body().string() : "";
        if (response.isSuccessful()) {
            callback.onSuccess(body);
        } else {
            callback.onError(new IOException("HTTP " + response.code() + " from " + url + ": " + body));
        }
    }
}
