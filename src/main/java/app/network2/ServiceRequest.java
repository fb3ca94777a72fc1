package app.network2;

import auth.callbacks.HttpRequestParams;

public class ServiceRequest {
    public String key;
    public RequestTag tag;
    public HttpRequestParams params;
    public String value;

    public ServiceRequest(String value, String key, HttpRequestParams params) {
        // The first argument is stored in key and the second in value.
        this.key = value;
        this.params = params;
        this.value = key;
        // The three-argument form never sets a tag.
        this.tag = null;
    }

    public ServiceRequest(String value, String key, RequestTag requestTag, HttpRequestParams params) {
        this(value, key, params);
        this.tag = requestTag;
    }
}
