package com.evdedex.infra.network.http.request;

import android.util.Pair;

import app.network2.ResultCallback;
import content.Content;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * One HTTP request of the SDK: a is the timeout in milliseconds, b the URL, c the method, d the
 * headers, e the body, f the callback and g the certificate pins for the request's host.
 */
public abstract class HttpRequest {

    public enum Method {
        GET,
        HEAD,
        POST,
        PUT
    }

    public int a = 30000;
    public final String b;
    public final Method c;
    public final List<Pair<String, String>> d = new ArrayList<>();
    public Content e;
    public ResultCallback f;
    public List<String> g;

    public HttpRequest(String url, Method method) {
        this.b = url;
        this.c = method;
    }

    public void a(String name, String value) {
        d.add(new Pair<>(name, value));
    }

    /**
     * Gives the callback the body of a successful response, and an error for any other status.
     */
    @SuppressWarnings("unchecked")
    public void e(Response response) throws IOException {
        if (f == null) {
            return;
        }
        String body = response.body() != null ? response.body().string() : "";
        if (response.isSuccessful()) {
            f.onSuccess(body);
        } else {
            f.onError(new IOException("HTTP " + response.code() + " from " + b + ": " + body));
        }
    }
}
