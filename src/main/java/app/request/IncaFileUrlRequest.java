/*
 * Asks the messaging history service for the download address of a file shared in a conversation
 * and returns it as a Uri. execute builds an authenticated GET from the account's msgHist domain,
 * bearer token and allowed list. The response handler parses the JSON body, and each path ends in
 * one call to the callback.
 */
package app.request;

import android.net.Uri;
import android.text.TextUtils;

import app.logging.EvdeDex;
import messaging2.MessagingController;
import app.network2.Command;
import app.network2.ResultCallback;
import http.HttpClient;

import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.network.http.request.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class IncaFileUrlRequest implements Command {

    public final String accountId;
    public final String conversationId;
    public final MessagingController manager;
    public final String fileId;
    /**
     * Required, because every response path calls it without a null check.
     */
    public final ResultCallback<Uri, Exception> callback;

    public IncaFileUrlRequest(MessagingController session, String accountIdParam, String conversationIdParam, String fileIdParam, ResultCallback<Uri, Exception> callbackParam) {
        manager = session;
        accountId = accountIdParam;
        conversationId = conversationIdParam;
        fileId = fileIdParam;
        callback = callbackParam;
    }

    @Override
    public void execute() {

        String accountDomain = manager.accountsController.getConfigValue(accountId, "msgHist");

        // conversationId and fileId are put into the query by String.format without encoding. The
        // source parameter below is appended through buildUpon and is encoded.
        Uri uri = Uri.parse(String.format("https://%s/messaging_history/api/account/%s/conversations/consumer/file-sharing?conversationId=%s&fileId=%s", accountDomain, accountId, conversationId, fileId));
        uri = uri.buildUpon().appendQueryParameter("source", "SDK_Android_History").build();

        EvdeDex.logDebugFallback("IncaGetFileUrlRequest",
                "Getting inca messages url " + uri.toString());

        HttpRequest httpRequest = new com.evdedex.infra.network.http.request.GetRequest(uri.toString());
        // getAccount must return an account for accountId, since getToken is called on its result
        // directly.
        httpRequest.addHeader("Authorization", "Bearer " + manager.accountsController.getAccount(accountId).getToken());
        // The account's allowed list becomes the request's certificate pins.
        httpRequest.certificatePins = manager.accountsController.getAllowedList(accountId);

        httpRequest.timeoutMillis = 30000;

        httpRequest.callback = new ResultCallback<String, Exception>() {

            @Override
            public void onSuccess(String responseMessage) {
                EvdeDex.logDebugFallback("IncaGetFileUrlRequest", "onSuccess with INCA file response details " + responseMessage);

                // On an empty body, onError is called.
                if (!TextUtils.isEmpty(responseMessage)) {
                    try {
                        JSONObject jsonMessage = new JSONObject(responseMessage);

                        // optString gives an empty string when urlForDownload is missing. That
                        // empty value is still parsed and passed to onSuccess.
                        String urlForDownload = jsonMessage.optString("urlForDownload");

                        Uri uri = Uri.parse(urlForDownload);

                        callback.onSuccess(uri);
                    } catch (JSONException e) {
                        callback.onError(e);
                    }
                } else {
                    callback.onError(new Exception("Empty response"));
                }
            }

            @Override
            public void onError(Exception e) {
                EvdeDex.errorWithCause("IncaGetFileUrlRequest", ErrorCode.ERR_000000CF, "Exception", e);
                callback.onError(e);
            }
        };

        HttpClient.execute(httpRequest, 0);
    }
}
