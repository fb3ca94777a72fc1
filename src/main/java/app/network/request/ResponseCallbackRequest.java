/*
 * GET request that passes the raw okhttp Response to the inherited callback's onSuccess, and drops
 * the response when no callback is set.
 */
package app.network.request;

import okhttp3.Response;

import app.network2.ResultCallback;

public class ResponseCallbackRequest extends com.evdedex.infra.network.http.request.GetRequest {
    public ResponseCallbackRequest(String url) {
        super(url);
    }

    @Override
    public void handleResponse(Response response) {
        // Reading the field once means the null check and the call use the same reference.
        ResultCallback callback = this.callback;
        if (callback != null) {
            callback.onSuccess(response);
        }
    }
}
