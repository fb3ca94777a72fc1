/*
 * Posts a file-sharing request body as JSON to the account's consumer messaging REST endpoint.
 * execute builds the address from the ServiceConfig host, account id and consumer id, and wraps
 * the provider's data as the request body. It pins the connection with the config's list and sends
 * the request with a 30-second timeout. The outcome is only logged, and no result is reported to a
 * caller.
 */
package app.request;

import android.net.Uri;

import app.dispatch2.LogHelper;
import app.logging.EvdeDex;
import messaging.BaseRequest2;
import app.network2.Command;
import app.network2.ResultCallback;
import app.requests.SendFileRequest;
import content.TextContent;
import http.HttpClient;
import rest.RestRequest;

import com.evdedex.infra.network.http.request.HttpRequest;

public class SendFileRestRequest extends RestRequest implements Command {

    public final BaseRequest2 fileProvider;

    public final ServiceConfig config;

    public SendFileRestRequest(ServiceConfig configParam, SendFileRequest request) {
        config = configParam;
        fileProvider = request;
    }

    @Override
    public void execute() {

        Uri.Builder uriBuilder = new Uri.Builder();

        // The whole URL string goes into the (encoded) path; no scheme or authority is set on the
        // builder itself.
        uriBuilder.encodedPath(
                String.format("https://%1$s/rest_api/account/%2$s/messaging/consumer/%3$s", config.host, config.accountId, config.consumerId)
        );

        HttpRequest restRequest = new com.evdedex.infra.network.http.request.PostRequest(uriBuilder.build().toString());

        // getText and get both call getData again on each call. The body therefore carries the
        // provider's data as of when the HTTP layer reads it, not when execute ran.
        TextContent content = new TextContent() {

            @Override
            public String getText() {
                return fileProvider.getData();
            }

            @Override
            public Object get() {
                return fileProvider.getData();
            }

            @Override
            public String getContentType() {
                return "application/json";
            }
        };

        restRequest.body = content;

        // The config's headers list is used as the certificate pin list.
        restRequest.certificatePins = config.headers;

        restRequest.timeoutMillis = 30000;

        EvdeDex.debug("SendFileRequestRest", "Sending upload file to swift: ", null);

        restRequest.callback = new ResultCallback<String, Exception>() {

            @Override
            public void onSuccess(String result) {
                LogHelper.log("Rest response: ", result, "SendFileRequestRest");
            }

            @Override
            public void onError(Exception error) {
                LogHelper.log("Rest error: ", String.valueOf(error), "SendFileRequestRest");
            }
        };

        HttpClient.execute(restRequest, 0);
    }
}
