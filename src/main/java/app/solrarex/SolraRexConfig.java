/*
 * Carries setup settings into InitConfig. One constructor takes the app id, brand id and callback
 * from a service request; the other passes given request params, with str filling the slot where
 * the first constructor puts the brand id.
 */
package app.solrarex;

import app.network2.InterceptorList;
import app.network2.ServiceRequest;

import auth.callbacks.HttpRequestParams;

import messaging2.InitConfig;

public class SolraRexConfig extends InitConfig {

    public HttpRequestParams settings;

    /**
     * Passes str, request.appId and request.brandId to InitConfig, in that order.
     */
    public SolraRexConfig(ServiceRequest request, String str, InterceptorList interceptors) {
        super(str, request.appId, request.brandId, interceptors);
        this.settings = request.callback;
    }

    public SolraRexConfig(HttpRequestParams httpRequestParams, String str, InterceptorList interceptors) {
        super(null, null, str, interceptors);
        this.settings = httpRequestParams;
    }
}
