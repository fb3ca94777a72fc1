/*
 * Delays wiring a chat message list until its view is attached to a window. On the first attach it
 * calls v0 with the conversation id, loader, message callback and state notifier, removes itself
 * from the view tree observer, and passes the brand's current connection state for this
 * conversation to the list. Detaching only logs.
 */
package app.messages.list;

import android.view.ViewTreeObserver;

import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;

import callbacks.MessageCallback;
import app.chat.ui.ChatState2;
import app.dispatch3.LogUtils;
import evdedex.ui.listeners.ChatViewCallbacks;
import messaging2.MessagingController;

public class ChatWindowAttachListener implements ViewTreeObserver.OnWindowAttachListener {

    public final MessagingController app;
    public final String conversationId;
    public final ChatMessageListRecyclerView view;
    public final ChatViewCallbacks loader;
    public final MessageCallback callback;
    public final ChatState2 notifier;

    public ChatWindowAttachListener(ChatMessageListRecyclerView view, String conversationId, ChatViewCallbacks loader, MessageCallback callback, ChatState2 notifier, MessagingController app) {
        this.view = view;
        this.conversationId = conversationId;
        this.loader = loader;
        this.callback = callback;
        this.notifier = notifier;
        this.app = app;
    }

    @Override
    public void onWindowAttached() {
        LogUtils.logError("ChatMessageListRecyclerView", "tag", "onWindowAttached ", "message", "ChatMessageListRecyclerView",
                "onWindowAttached ", null);
        view.v0(conversationId, loader, callback, notifier);
        // The listener unregisters itself on its first attach, so a later detach and reattach does
        // not repeat the v0 call unless a new listener is registered.
        view.getViewTreeObserver().removeOnWindowAttachListener(this);
        // The connection state is read at attach time, so the list starts from the brand's status
        // as it is at that moment.
        view.onConnectionChanged(app.connectionsController.isBrandConnected(conversationId));
    }

    @Override
    public void onWindowDetached() {
        LogUtils.logError("ChatMessageListRecyclerView", "tag", "onWindowDetached ", "message", "ChatMessageListRecyclerView",
                "onWindowDetached ", null);
    }
}
