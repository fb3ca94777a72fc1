/*
 * Loads a conversation's message history from the messaging history service and feeds it into the
 * dialog store. execute sends an authenticated GET and raises the conversation's in-progress
 * update count. The success handler parses messageEventRecords and passes the messages to
 * fetchMessagesByDialog, which gives one group per dialog to onMessagesQueried. A CallbackCounter
 * built on this command collects one completion per group. The parse, empty-body and error paths
 * instead call releaseConversationRequest and report to the listener.
 */
package app.request;

import android.net.Uri;
import android.text.TextUtils;

import app.account.ConversationManager;
import app.account.ConversationRecord;
import app.account.ConversationUpdate;
import app.commands.BaseCommand;
import app.crawler.CallbackCounter;
import app.logging.EvdeDex;
import events.MessageEvent;
import messaging2.MessagingController;
import app.network2.ResultCallback;
import http.HttpClient;
import async.BackgroundRunner;

import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.FlowTags;
import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.messaging.SocketTaskType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryMessagesIncaCommand extends BaseCommand implements CallbackCounter.CompletionCallback<Boolean> {

    public QueryMessagesIncaCommand(MessagingController session, String dialogId, String conversationId, String dialogIdParam, boolean active) {
        super(session, dialogId, conversationId, dialogIdParam, active);
    }

    /**
     * Groups messages by dialog id and starts one onMessagesQueried call per group, each tied to
     * its own counter slot. Take command.dialogId A and conversationId C, with messages whose
     * dialog ids are A, B and empty. The empty one is logged and moved to C, giving groups A, B
     * and C and a pending count of 3.
     */
    public static void fetchMessagesByDialog(QueryMessagesIncaCommand command, ArrayList<MessageEvent> messages) {
        FlowTags flowTag = FlowTags.DIALOGS;
        Map<String, ArrayList<MessageEvent>> messagesByDialog = new HashMap<>();
        // Seeding the map with the command's own dialog gives that dialog an onMessagesQueried
        // call even when no message belongs to it. That is the case the empty-list error below
        // reports.
        messagesByDialog.put(command.dialogId, new ArrayList<>());
        for (MessageEvent m : messages) {
            if (TextUtils.isEmpty(m.dialogId)) {
                EvdeDex.errorFlow("QueryMessagesINCACommand",
                        flowTag,
                        ErrorCode.ERR_000000CD,
                        "Dialog ID of message is empty after fetching from INCA");
                m.dialogId = command.conversationId;
            }
            if (!messagesByDialog.containsKey(m.dialogId)) {
                messagesByDialog.put(m.dialogId, new ArrayList<>());
            }
            messagesByDialog.get(m.dialogId).add(m);
        }

        // The command is the counter's completion callback. HashMap order is unspecified, so the
        // groups start in no set order.
        CallbackCounter<Boolean> counter = new CallbackCounter<>(command);
        for (Map.Entry<String, ArrayList<MessageEvent>> dialogMessages : messagesByDialog.entrySet()) {
            // The pending count for each group is raised before its slot is created and the store
            // is called.
            counter.pendingCount++;
            CallbackCounter<Boolean>.ResultSlot completion = counter.new ResultSlot();
            if (dialogMessages.getValue().isEmpty()) {
                // Empty result from INCA, logged for investigation
                EvdeDex.errorFlow("QueryMessagesINCACommand", flowTag, ErrorCode.ERR_000000CE, "Received empty messages list.");
            }
            // true is passed for every group, and active comes from the command. The
            // FetchCompletionCallback turns the store's result into this group's slot completion.
            command.session.dialogs.onMessagesQueried(dialogMessages.getKey(),
                    dialogMessages.getValue(),
                    true,
                    command.active,
                    new FetchCompletionCallback(command, completion));
        }

    }

    @Override
    public void execute() {

        String accountDomain = this.session.accountsController.getConfigValue(accountId, "msgHist");
        // Without a msgHist domain there is no request, no count change and no listener call.
        if (TextUtils.isEmpty(accountDomain)) {
            return;
        }

        Uri uri = Uri.parse(String.format("https://%s/messaging_history/api/account/%s/conversations/conversation/content/%s", accountDomain, accountId, "search"));
        // The conversation id is added as an encoded query parameter, while the search segment
        // comes through String.format.
        uri = uri.buildUpon().appendQueryParameter("conversationId", conversationId).appendQueryParameter("source", "SDK_Android_History").build();

        EvdeDex.logDebugFallback("QueryMessagesINCACommand",
                new StringBuilder().append("Getting inca messages url ").append(uri.toString()).toString());

        HttpRequest httpRequest = new com.evdedex.infra.network.http.request.GetRequest(uri.toString());
        // getAccount must return an account for accountId, since getToken is called on its result
        // directly.
        httpRequest.addHeader("Authorization", new StringBuilder().append("Bearer ").append(this.session.accountsController.getAccount(accountId).getToken()).toString());
        httpRequest.certificatePins = this.session.accountsController.getAllowedList(accountId);

        httpRequest.timeoutMillis = 30000;

        httpRequest.callback = new ResultCallback<String, Exception>() {

            @Override
            public void onSuccess(String responseMessage) {
                EvdeDex.logDebugFallback("QueryMessagesINCACommand", "onSuccess with INCA history response details " + responseMessage);

                // On an empty body there is no parse; the request is released and the listener is told.
                if (!TextUtils.isEmpty(responseMessage)) {
                    try {
                        JSONObject jsonMessage = new JSONObject(responseMessage);
                        JSONArray contentArray = jsonMessage.optJSONArray("messageEventRecords");
                        // optJSONArray returns null when messageEventRecords is missing, and
                        // listOf receives that null as is.
                        ArrayList<MessageEvent> messages = MessageEvent.listOf(contentArray);
                        fetchMessagesByDialog(QueryMessagesIncaCommand.this, messages);

                    } catch (JSONException e) {
                        EvdeDex.errorWithCause("QueryMessagesINCACommand", ErrorCode.ERR_000000CB, "JSONException while parsing " + responseMessage, e);
                        releaseConversationRequest();
                        if (listener != null) {
                            listener.onTaskError(SocketTaskType.QUERY_MESSAGES, e);
                        }
                    }
                } else {
                    releaseConversationRequest();
                    if (listener != null) {
                        listener.onTaskError(SocketTaskType.QUERY_MESSAGES, new Exception("empty QueryMessages response"));
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                EvdeDex.errorWithCause("QueryMessagesINCACommand", ErrorCode.ERR_000000CC, "Exception", e);
                releaseConversationRequest();
                if (listener != null) {
                    listener.onTaskError(SocketTaskType.QUERY_MESSAGES, new Exception("unexpected QueryMessages"));
                }
            }
        };

        HttpClient.execute(httpRequest, 0);
        // The count is raised after the request is handed to HttpClient, and each failure path
        // lowers it again through releaseConversationRequest. A conversation with 1 update in
        // flight goes to 2 here.
        if (!TextUtils.isEmpty(conversationId)) {
            ConversationManager conversationStore = session.conversations;
            String conversationId = this.conversationId;
            ConversationRecord conversation = conversationStore.getConversation(conversationId);
            if (conversation != null) {
                int requestsInProgress = conversation.updateRequestsInProgress + 1;
                EvdeDex.debug("AmsConversations", "adding update request in progress for conversation: " + conversationId + ", requests in progress: " + requestsInProgress);
                conversation.updateRequestsInProgress = requestsInProgress;
            }
            // Posted with +1 even when the record is missing and the field update was skipped.
            BackgroundRunner.run(new ConversationUpdate(conversationStore, conversationId, 1, 0));
        }
    }

    /**
     * Undoes the bookkeeping from execute: it drops the conversation from pendingQueries, lowers
     * updateRequestsInProgress when the record exists, and posts a -1 ConversationUpdate. With an
     * empty conversationId it does nothing, which matches execute.
     */
    public final void releaseConversationRequest() {
        if (!TextUtils.isEmpty(conversationId)) {
            ConversationManager conversationStore = session.conversations;
            String conversationId = this.conversationId;
            conversationStore.pendingQueries.remove(conversationId);
            ConversationRecord conversation = conversationStore.getConversation(conversationId);
            if (conversation != null) {
                int requestsInProgress = conversation.updateRequestsInProgress - 1;
                EvdeDex.debug("AmsConversations", "removing update request for conversation: " + conversationId + ", requests in progress: " + requestsInProgress);
                conversation.updateRequestsInProgress = requestsInProgress;
            }
            BackgroundRunner.run(new ConversationUpdate(conversationStore, conversationId, -1, 0));
        }
    }
}
