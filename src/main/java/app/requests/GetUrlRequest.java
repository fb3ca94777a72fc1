/*
 * Shared base for requests that ask the server to generate a file URL and deliver the result to a
 * UrlCallback. Subclasses supply getData and a name. This class resolves the account key through
 * the controller and builds a handler that routes a reply named StringResponse to
 * GetUrlStringResponse and keeps every other reply for its own handle. Each outcome ends in a
 * single callback call: a URL with a relative path, a URL without one, a string reply, or a lost
 * socket.
 */
package app.requests;

import android.text.TextUtils;
import app.logging.EvdeDex;
import app.model.UrlCallback;
import app.model.UrlResponse;
import com.evdedex.api.request.GenerateUrl;
import messaging.BaseRequest2;
import messaging2.MessagingController;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetUrlRequest extends BaseRequest2<GenerateUrl.Response, GetUrlRequest> {
    /**
     * Must be non-null, because every outcome path dereferences it without a check.
     */
    public UrlCallback callback;

    public GetUrlRequest(MessagingController urlcontroller, String accountKey, UrlCallback callback2) {
        super(urlcontroller.accountsController.resolveAccountKey(accountKey));
        this.callback = callback2;
    }

    @Override
    public com.evdedex.infra.network.socket.SocketResponseHandler<GenerateUrl.Response, GetUrlRequest> getResponseHandler() {
        return new com.evdedex.infra.network.socket.SocketResponseHandler<GenerateUrl.Response, GetUrlRequest>() {
            @Override
            public com.evdedex.infra.network.socket.SocketResponseHandler getHandlerFor(String name) {
                com.evdedex.infra.network.socket.SocketResponseHandler socketResponseHandler = null;
                // A StringResponse at this point is treated as an error reply and goes to
                // GetUrlStringResponse; any other name keeps this handler.
                if (TextUtils.equals(name, "StringResponse")) {
                    socketResponseHandler = new GetUrlStringResponse(GetUrlRequest.this);
                }
                return socketResponseHandler != null ? socketResponseHandler : this;
            }

            @Override
            public boolean handle(GenerateUrl.Response response) {
                UrlResponse urlResponse = response.urlResponse;
                // A response that lacks a relative path is reported as an error rather than passed
                // on as a URL.
                if (urlResponse.relativePath == null) {
                    GetUrlRequest.this.callback.onError("No relative path returned!!");
                } else {
                    GetUrlRequest.this.callback.onSuccess(urlResponse);
                }
                return true;
            }

            @Override
            public void onRequestLost() {
                // A closed socket also reaches the callback through onError, so a caller waiting
                // for a URL always gets an answer.
                String error = GetUrlRequest.this.accountKey + ": Request lost (socket closed) for get url.";
                GetUrlRequest.this.callback.onError(error);
                EvdeDex.info("BaseGetUrlRequest", error);
            }

            @Override
            public GenerateUrl.Response parse(JSONObject responseJson) throws JSONException {
                return new GenerateUrl.Response(responseJson);
            }

            @Override
            public String getType() {
                return ".ams.ms.BaseGenerateURL$Response";
            }
        };
    }

    @Override
    public String getName() {
        return "BaseGetUrlRequest";
    }
}
