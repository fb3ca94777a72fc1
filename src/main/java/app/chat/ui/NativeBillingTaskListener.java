package app.chat.ui;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;

import app.account.ConversationRecord;
import app.account.Dialog;
import app.logging.EvdeDex;
import app.network2.ReceiverRegistry;
import async.StoreTask;
import com.evdedex.messaging.commands.tasks.FetchConversationManager;

/**
 * The steps of fetching a conversation's history that wait on something, by kind: 0 the stored
 * dialogs of a conversation were read, 1 a dialog's messages arrived, 2 the socket's state
 * changed while the history is awaited.
 */
public final class NativeBillingTaskListener implements StoreTask.EventListener, ReceiverRegistry.ReceiverListener {
    public final int kind;
    public final FetchConversationManager manager;
    public final Object payload;

    public NativeBillingTaskListener(FetchConversationManager manager, ConversationRecord conversation) {
        this.kind = 0;
        this.manager = manager;
        this.payload = conversation;
    }

    public NativeBillingTaskListener(FetchConversationManager manager, String dialogId) {
        this.kind = 1;
        this.manager = manager;
        this.payload = dialogId;
    }

    public NativeBillingTaskListener(FetchConversationManager manager, BlockingQueue<FetchConversationManager.QueryRequest> queue) {
        this.kind = 2;
        this.manager = manager;
        this.payload = queue;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(Object result) {
        // The stored dialogs of the conversation; its messages are fetched with them.
        manager.fetchConversationDialogs((ConversationRecord) payload, (ArrayList<Dialog>) result, true, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        if (kind == 1) {
            // The dialog has its messages: it isn't queried again when the wait ends.
            synchronized (manager.historyListeners) {
                ReceiverRegistry registry = manager.historyListeners.get((String) payload);
                if (registry != null) {
                    registry.unregister();
                }
            }
            return;
        }
        // A socket that closed ends the wait for the history.
        if (!intent.getBooleanExtra("BROADCAST_KEY_SOCKET_READY_EXTRA", false)) {
            EvdeDex.debug("FetchConversationManager", "Socket closed while fetching history", null);
            FetchConversationManager.enqueueQueryRequest(manager, (BlockingQueue<FetchConversationManager.QueryRequest>) payload, -1, null, 0, false);
        }
    }
}
