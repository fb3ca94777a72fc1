package app.account;

import com.evdedex.api.response.types.DialogState;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;

import app.crawler.BackgroundExecutor;
import async.StoreTask;
import com.evdedex.infra.Infra;
import com.evdedex.messaging.commands.tasks.FetchConversationManager;
import conversation2.CloseEvent;
import messaging2.LinkHandler;

/**
 * After a closed conversation is kept: its dialogs are stored, and when messages are wanted, the
 * history of each of them is fetched.
 */
public final class ConversationUpdateCallback implements StoreTask.EventListener {
    public final FetchConversationManager manager;
    public final Conversation conversation;
    public final boolean fetchMessages;
    public final FetchConversationManager.DATA_SOURCE source;
    public final BlockingQueue<FetchConversationManager.QueryRequest> requests;
    public final int index;

    public ConversationUpdateCallback(FetchConversationManager manager, Conversation conversation, boolean fetchMessages,
                                      FetchConversationManager.DATA_SOURCE source, BlockingQueue<FetchConversationManager.QueryRequest> requests,
                                      int index) {
        this.manager = manager;
        this.conversation = conversation;
        this.fetchMessages = fetchMessages;
        this.source = source;
        this.requests = requests;
        this.index = index;
    }

    @Override
    public void onResult(Object record) {
        ArrayList<Dialog> dialogs = DialogStore.toDialogList(conversation);
        for (Dialog dialog : dialogs) {
            // The open dialog the consumer was writing in is closed, so the next message asks for a
            // new conversation.
            Dialog active = manager.session.dialogs.getActiveDialog();
            if (dialog.state == DialogState.CLOSE && active != null && active.dialogId.equals(dialog.dialogId)) {
                manager.session.dialogs.closeDialog(conversation, dialog, true).execute();
                notifyResolved();
            }
            BackgroundExecutor.execute(new UpdateDialogRunnable(manager.session.dialogs, dialog, 1));
        }
        if (fetchMessages) {
            manager.fetchParticipantsData(conversation, true, requests, index);
            for (Dialog dialog : dialogs) {
                manager.sendQueryRequest(conversation, dialog, requests, index, source);
            }
        }
    }

    /**
     * The conversation the consumer was in was resolved: the host app's callback is told, on the
     * main thread (CloseEvent names the conversation).
     */
    public void notifyResolved() {
        LinkHandler host = manager.session.profileUpdater;
        CloseEvent event = new CloseEvent(conversation.conversationId);
        event.closeReason = conversation.closeReason;
        Infra.instance.postOnMainThread(() -> {
            host.callback.onConversationResolved(event);
            host.callback.onConversationResolved(conversation.closeReason);
            host.callback.onConversationResolved();
        });
    }
}
