/*
 * Command that ends an open conversation, either locally or through the server. execute aborts
 * with a logged error when the ConversationManager has no open conversation with the ID. With
 * consumerClose false, it posts a ResolveConversationRequest carrying the brand ID, the stored
 * conversation's ID and the result callback.
 */
package app.commands;

import com.evdedex.api.response.types.CloseReason;

import java.util.ArrayList;

import app.account.Conversation;
import app.account.ConversationRecord;
import app.account.Dialog;
import app.account.ConversationManager;
import async.StoreTask;
import app.events.EventBus;
import app.listeners.CountListener;
import app.network2.Command;
import app.network2.ResultCallback;
import app.requests.ResolveConversationRequest;
import tasks.ThrowableErrorLogger;

public class ResolveConversationCommand implements Command {
    public String brandId;
    public ResultCallback<String, Throwable> callback;
    public String conversationId;
    /**
     * Defaults to false, so a caller must set it after construction to get the local close.
     */
    public boolean consumerClose = false;
    public final ConversationManager store;

    /**
     * The arguments come in this order: conversation ID first, then brand ID.
     */
    public ResolveConversationCommand(ConversationManager conversationManager, String str, String str2) {
        this.store = conversationManager;
        this.brandId = str2;
        this.conversationId = str;
    }

    @Override
    public void execute() {
        if (!this.store.hasOpenConversation(this.conversationId)) {
            ThrowableErrorLogger.logErrorWithThrowable("ResolveConversationCommand", "tag",
                    "No open conversation found. aborting resolve conversation command", "message",
                    "ResolveConversationCommand", "No open conversation found. aborting resolve conversation command",
                    null);
            return;
        }
        ConversationRecord conversation = this.store.getConversation(this.conversationId);
        // A consumer close is handled locally. The conversation is closed in the store with reason
        // CONSUMER and endTimestamp set to now, and no resolve request is posted.
        if (this.consumerClose) {
            Conversation info = new Conversation(this.conversationId, conversation);
            info.closeReason = CloseReason.CONSUMER;
            info.endTimestamp = System.currentTimeMillis();
            ArrayList<Dialog> arrayList = new ArrayList<>();
            // The returned store task is executed only after its callback is attached, so the
            // listener is in place before the close runs.
            StoreTask closeConversation = this.store.closeConversation(info, false);
            // The listener loads the conversation's dialogs into the list and closes them.
            closeConversation.callback = new CountListener(this, arrayList, info);
            closeConversation.execute();
            return;
        }
        ResolveConversationRequest resolveConversationRequest = new ResolveConversationRequest(this.brandId, conversation.conversationId);
        resolveConversationRequest.callback = this.callback;
        EventBus.getInstance().post(resolveConversationRequest);
    }
}
