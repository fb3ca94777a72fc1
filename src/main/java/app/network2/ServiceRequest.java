/*
 * Bundles a brand id, an app id, HTTP request parameters and an optional RequestTag. The
 * three-argument constructor leaves tag null; the four-argument one delegates to it and then sets
 * the tag.
 */
package app.network2;

import auth.callbacks.HttpRequestParams;

public class ServiceRequest {
    public String brandId;
    public RequestTag tag;
    public HttpRequestParams callback;
    public String appId;

    public ServiceRequest(String brandId, String appId, HttpRequestParams params) {
        this.brandId = brandId;
        this.callback = params;
        this.appId = appId;
        this.tag = null;
    }

    public ServiceRequest(String brandId, String appId, RequestTag requestTag, HttpRequestParams params) {
        this(brandId, appId, params);
        this.tag = requestTag;
    }
}
