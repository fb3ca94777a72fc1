/*
 * Sends a read acknowledgement for one conversation to the pusher service as an HTTP PUT.
 * execute() first skips the request when the dialog's open or closed state conflicts with the
 * history state on display, when the brand is not registered in ForegroundBrands, or when the id
 * is already in the static set shared by every instance. It then records the id, builds the
 * read-ack URL and calls sendAcknowledgement, either directly or through a BackgroundTask.
 * sendAcknowledgement builds the JSON body and bearer header, and its response callback passes
 * each conversation id from the server's reply to the caller's callback.
 */
package app.pusher;

import android.text.TextUtils;

import com.evdedex.infra.LPConversationsHistoryStateToDisplay;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.network.http.request.HttpRequest;

import app.account.BackgroundTask;
import app.dispatch3.StringLogger;
import http.HttpClient;
import app.logging.EvdeDex;
import app.network2.Command;
import app.network2.ForegroundBrands;
import app.network2.InternetConnectionMonitor;
import app.network2.ResultCallback;
import content.JsonObjectContent;
import messaging2.MessagingController;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendReadAcknowledgementCommand implements Command {
    public final MessagingController context;
    public String brandId;
    public String dialogId;
    public String conversationId;
    public ResultCallback<String, Exception> callback;
    /**
     * Shared by all instances and created lazily in execute. An id is added before the request is
     * sent, so a later command for the same id reports success without sending even if the first
     * request failed.
     */
    public static HashSet<String> acknowledgedConversationIds;

    public SendReadAcknowledgementCommand(MessagingController context, String brandId, String dialogId, String conversationId,
                                          ResultCallback<String, Exception> callback) {
        this.context = context;
        this.brandId = brandId;
        this.dialogId = dialogId;
        this.conversationId = conversationId;
        this.callback = callback;
    }

    @Override
    public void execute() {
        if (acknowledgedConversationIds == null) {
            acknowledgedConversationIds = new HashSet<>();
        }
        LPConversationsHistoryStateToDisplay historyState = context.conversationViewParams.stateToDisplay;
        boolean isDialogClosed = context.isDialogClosed(dialogId);
        EvdeDex.logDebugFallback("SendReadAcknowledgementCommand", "isDialog " + dialogId + " Closed: " + isDialogClosed +
                " historyStateToDisplay: " + historyState);
        // Skips a closed dialog while only OPEN history is shown, or an open dialog while only
        // CLOSE history is shown; any other state goes on. These early returns do not call the
        // callback.
        if ((isDialogClosed && historyState == LPConversationsHistoryStateToDisplay.OPEN) ||
                (!isDialogClosed && historyState == LPConversationsHistoryStateToDisplay.CLOSE)) {
            return;
        }

        // An unregistered brand also returns without calling the callback.
        if (!ForegroundBrands.getInstance().isRegistered(brandId)) {
            return;
        }
        // A duplicate id is reported as success with that same id, and no request is sent.
        if (acknowledgedConversationIds.contains(conversationId)) {
            StringLogger.logAppended(new StringBuilder("Already acknowledged conversation: "), conversationId,
                    "SendReadAcknowledgementCommand");
            callback.onSuccess(conversationId);
            return;
        }

        // The id is recorded here, before the request is sent, so a concurrent or later command
        // sees it at once.
        acknowledgedConversationIds.add(conversationId);
        String pusherDomain = context.accountsController.getConfigValue(brandId, "pusher");
        // The path is /api/account/<brandId>/device/read-ack on the configured pusher domain; a
        // null domain is written by String.format as the text "null".
        final String url = String.format("https://%s/api/account/%s/device/read-ack", pusherDomain, brandId);
        // With a network the request is sent on the calling thread; otherwise sending is handed to
        // a BackgroundTask.
        if (InternetConnectionMonitor.isNetworkAvailable()) {
            sendAcknowledgement(url);
        }else {
            new BackgroundTask(() -> sendAcknowledgement(url)).execute();
        }
    }

    public final void sendAcknowledgement(String url){
        String token = context.accountsController.getToken(brandId);
        JSONObject requestBody = new JSONObject();
        // If building the body fails, the error is logged and the request is still sent with
        // whichever fields were already put.
        try {
            requestBody.put("consumerId", context.formsManager.getConsumerId(brandId));
            JSONArray conversationIdArray = new JSONArray();
            // The body always carries a one-element array holding this command's conversation id.
            conversationIdArray.put(0, conversationId);
            requestBody.put("conversationIds", conversationIdArray);
        } catch (Exception e) {
            EvdeDex.errorWithCause("SendReadAcknowledgementCommand", ErrorCode.ERR_000000E2, "getBody: ", e);
        }

        HttpRequest request = new com.evdedex.infra.network.http.request.PutRequest(url);
        request.body = new JsonObjectContent(requestBody);
        request.addHeader("authorization", "bearer " + token);
        request.callback = new ResultCallback() {
            @Override
            public void onError(Throwable e) {
                // Only the 404 or "23" case reaches the callback, and it passes the conversation
                // id. Every other failure is only logged, and
                // callback.onError is never called.
                Exception exception = (Exception) e;
                if (exception != null) {
                    try {
                        // Takes the text from the first '{' of the message; a message with no '{'
                        // or a null message throws here, and that throw is logged in the catch
                        // below.
                        String errorMsg = exception.getMessage().substring(exception.getMessage().indexOf('{'));
                        JSONObject result = new JSONObject(errorMsg);
                        // The "error" value is itself JSON text that is parsed a second time to
                        // read statusCode and internalCode; a missing key throws and is logged
                        // below. An empty "error" value ends the handling with no log and no
                        // callback.
                        String error = result.getString("error");
                        if (!TextUtils.isEmpty(error)) {
                            JSONObject errorJson = new JSONObject(error);
                            String statusCode = errorJson.getString("statusCode");
                            String internalCode = errorJson.getString("internalCode");
                            if (statusCode.equals("404") || internalCode.equals("23")) {
                                // Status 404 or internal code 23 counts as success.
                                callback.onSuccess(conversationId);
                            } else {
                                EvdeDex.errorWithCause("SendReadAcknowledgementCommand", ErrorCode.ERR_000000E0,
                                        "Failed to send read acknowledgement to pusher. (http status: " + statusCode +
                                                ", internal: " + internalCode + ")", exception);
                            }
                        }
                    } catch (Exception ex) {
                        EvdeDex.errorWithCause("SendReadAcknowledgementCommand", ErrorCode.ERR_000000E1,
                                "Failed to parse unread message count exception from pusher.", ex);
                    }

                }
            }

            @Override
            public void onSuccess(Object o) {
                try {
                    String response = (String) o;
                    if (!TextUtils.isEmpty(response)) {
                        EvdeDex.logDebugFallback("SendReadAcknowledgementCommand", "onSuccess: " + response);
                        // The reply is read as an array of objects that each hold a
                        // conversationId, so the callback runs once per element: zero times for an
                        // empty array, or several times. The local conversationId hides the field.
                        JSONArray unreadCountList = new JSONArray(response);

                        for (int i = 0; i < unreadCountList.length(); i++) {
                            JSONObject responseJson = unreadCountList.getJSONObject(i);
                            String conversationId = responseJson.getString("conversationId");
                            callback.onSuccess(conversationId);
                        }
                    } else {
                        // An empty reply is only logged, and the callback is not called.
                        EvdeDex.error("SendReadAcknowledgementCommand", ErrorCode.ERR_000000DE, "Received empty response " +
                                "from pusher for read ack request");
                    }
                } catch (JSONException e) {
                    EvdeDex.errorWithCause("SendReadAcknowledgementCommand", ErrorCode.ERR_000000DF,
                            "Failed to parse read-ack response: ", e);
                }
            }
        };

        EvdeDex.logDebugFallback("SendReadAcknowledgementCommand", "Sending read ack to pusher for: "+conversationId);
        HttpClient.execute(request, 0L);
    }
}
