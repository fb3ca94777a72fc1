/*
 * Fetches an agent's user record from the account's CDN configuration service and turns it into a
 * ConversationEvent. execute sends the GET and then raises the in-progress request count on the
 * conversation's dialog. Every response path lowers that count again through removeUpdateRequest.
 * A successful body is saved through formsManager and given to the optional callback. It is sent
 * on through sendAgentProfile when the dialog's assigned agent matches.
 */
package app.request;

import android.text.TextUtils;

import app.account.ConversationEvent;
import app.account.Dialog;
import app.account.DialogStore;
import app.account.UserData;
import app.dispatch2.LogHelper;
import app.dispatch3.LogUtils;
import app.logging.EvdeDex;
import app.messaging2.DialogUpdateEvent;
import messaging2.MessagingController;
import app.network.ErrorReporter;
import app.network2.Command;
import app.network2.ResultCallback;
import http.HttpClient;
import async.StoreTask;
import async.BackgroundRunner;

import com.evdedex.api.response.model.UserProfile;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.network.http.request.HttpRequest;

public class AgentProfileRequest implements Command {

    public final MessagingController manager;

    public String accountId;

    public String agentId;

    public String conversationId;

    public boolean trackUpdates;

    /**
     * Optional. Each response path reads this field when the response arrives and checks it for
     * null, so a value set after execute still receives the result.
     */
    public ResultCallback<ConversationEvent, Exception> callback;

    public AgentProfileRequest(MessagingController session, String accountIdParam, String agentIdParam, String conversationIdParam, boolean trackUpdatesParam) {
        accountId = accountIdParam;
        agentId = agentIdParam;
        conversationId = conversationIdParam;
        trackUpdates = trackUpdatesParam;
        manager = session;
    }

    @Override
    public void execute() {

        String cdnDomain = manager.accountsController.getConfigValue(accountId, "acCdnDomain");
        // Without a CDN domain the request is dropped: there is no HTTP call, no count change and
        // no callback.
        if (TextUtils.isEmpty(cdnDomain)) {
            return;
        }

        // The ids are inserted without encoding, so they must already be valid in a URL path.
        String url = String.format("https://%s/api/account/%s/configuration/le-users/users/%s", cdnDomain, accountId, agentId);
        EvdeDex.logDebugFallback("AgentProfileRequest", "Getting agent details url " + url);

        HttpRequest httpRequest = new com.evdedex.infra.network.http.request.GetRequest(url);
        httpRequest.timeoutMillis = 30000;

        httpRequest.callback = new ResultCallback<String, Exception>() {

            @Override
            public void onSuccess(String responseMessage) {
                if (!TextUtils.isEmpty(responseMessage)) {
                    LogHelper.log("onSuccess with agent details ", responseMessage, "AgentProfileRequest");

                    // Balances the +1 added at the end of execute(), as the empty-body and error
                    // paths do.
                    removeUpdateRequest();

                    // UserData parses the raw body. The event is typed as an agent and carries
                    // this request's account and agent ids.
                    final UserData userData = new UserData(responseMessage);
                    final ConversationEvent event = new ConversationEvent(userData.firstName, userData.lastName, UserProfile.UserType.AGENT);
                    event.nickname = userData.nickname;
                    event.accountId = accountId;
                    event.agentId = agentId;
                    event.employeeId = userData.employeeId;
                    event.setAvatarUrl(userData.pictureUrl);
                    event.privateData.mail = userData.email;

                    // The profile is saved before the callback runs and before the dialog lookup
                    // starts.
                    manager.formsManager.saveProfile(event);

                    ResultCallback<ConversationEvent, Exception> callback = AgentProfileRequest.this.callback;
                    if (callback != null) {
                        callback.onSuccess(event);
                    }

                    if (TextUtils.isEmpty(conversationId)) {
                        // Without a conversation id there is no dialog to check. The profile is
                        // saved and returned to the callback but is not passed to
                        // sendAgentProfile, and the case is logged as an error.
                        LogUtils.logError("AgentProfileRequest", "tag",
                                "onResult: updating agent details. without conversation id.", "message",
                                "AgentProfileRequest", "onResult: updating agent details. without conversation id.",
                                null);
                    } else {
                        // The lookup runs when execute is called on the StoreTask, and its result
                        // reaches the lambda cast to Dialog.
                        StoreTask queryTask = manager.dialogs.createDialogQuery(conversationId);
                        queryTask.callback = result -> {
                            // The host app hears of the agent only when the agent is the
                            // conversation's assigned one.
                            Dialog dialog = (Dialog) result;
                            if (dialog != null && TextUtils.equals(dialog.assignedAgentId, agentId)) {
                                manager.sendAgentProfile(event, false);
                            }
                        };
                        queryTask.execute();
                    }
                } else {
                    removeUpdateRequest();
                    ResultCallback<ConversationEvent, Exception> callback = AgentProfileRequest.this.callback;
                    if (callback != null) {
                        // The message and the callback are handed to ErrorReporter instead of
                        // calling onError here.
                        ErrorReporter.reportError("Empty response", callback);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                EvdeDex.errorWithCause("AgentProfileRequest", ErrorCode.ERR_000000C6, "JSONException", e);
                removeUpdateRequest();
                ResultCallback<ConversationEvent, Exception> callback = AgentProfileRequest.this.callback;
                if (callback != null) {
                    callback.onError(e);
                }
            }
        };

        HttpClient.execute(httpRequest, 0);

        // Counts this fetch against the dialog; the response handlers subtract it again.
        if (!TextUtils.isEmpty(conversationId)) {
            DialogStore dialogStore = manager.dialogs;
            String dialogId = conversationId;
            // If the dialog is not in dialogsById, its counter is left alone, but the update event
            // is still posted with +1.
            Dialog dialog = dialogStore.dialogsById.get(dialogId);
            if (dialog != null) {
                // A dialog with 2 requests in flight goes to 3 here and back to 2 when a response
                // handler calls removeUpdateRequest.
                int requestsInProgress = dialog.concurrentRequests + 1;
                EvdeDex.debug("AmsDialogs", "adding update request in progress for dialog: " + dialogId + ", requests in progress: " + requestsInProgress);
                dialog.concurrentRequests = requestsInProgress;
            }
            BackgroundRunner.run(new DialogUpdateEvent(dialogStore, dialogId, 1));
        }
    }

    /**
     * Mirrors the increment in execute: it lowers concurrentRequests when the dialog is known and
     * posts a -1 DialogUpdateEvent. With an empty conversationId it does nothing, which matches
     * execute, where nothing was counted in that case.
     */
    private void removeUpdateRequest() {
        if (!TextUtils.isEmpty(conversationId)) {
            DialogStore dialogStore = manager.dialogs;
            String dialogId = conversationId;
            Dialog dialog = dialogStore.dialogsById.get(dialogId);
            if (dialog != null) {
                int requestsInProgress = dialog.concurrentRequests - 1;
                EvdeDex.debug("AmsDialogs", "removing update request for dialog ID: " + dialogId + ", requests in progress: " + requestsInProgress);
                dialog.concurrentRequests = requestsInProgress;
            }
            BackgroundRunner.run(new DialogUpdateEvent(dialogStore, dialogId, -1));
        }
    }
}
