package com.evdedex.infra.messaging_ui.uicomponents.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ui.ChatState2;
import app.logging.EvdeDex;
import app.messages.list.MessagesAsListAdapter;
import callbacks.MessageCallback;
import evdedex.ui.listeners.ChatViewCallbacks;

/**
 * The conversation's message list: set up (v0) once it is attached to a window, with its adapter
 * and the rows' copy behaviour.
 */
public class ChatMessageListRecyclerView extends RecyclerView {

    /** Read by the attach listener before setting the list up; holds nothing. */
    public static int O0;

    /** The list's adapter, once set up. */
    public MessagesAsListAdapter L0;

    public ChatMessageListRecyclerView(Context context) {
        super(context);
    }

    public ChatMessageListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatMessageListRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets the list up for the conversation: its layout, its adapter (which starts reading the messages). */
    public void v0(String conversationId, ChatViewCallbacks scrollDownIndicator, MessageCallback messageCallback, ChatState2 screen) {
        EvdeDex.debug("ChatMessageListRecyclerView", "setup: " + conversationId);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setStackFromEnd(true);
        setLayoutManager(layoutManager);
        L0 = new MessagesAsListAdapter(this, scrollDownIndicator, conversationId, screen);
        L0.itemActionListener = messageCallback;
        setAdapter(L0);
    }

    /** Accessibility: the last message shown takes the focus. */
    public void u0() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View last = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition());
        if (last != null) {
            last.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    /** Listens again to the message store (after being away from it, or without a connection). */
    public void w0() {
        if (L0 != null) {
            L0.messageModel.addMessagesListener();
        }
    }

    /** All rows were removed. */
    public void onListCleared() {
        invalidateItemDecorations();
    }

    /** The connection to the messaging service went up or down. */
    public void onConnectionChanged(boolean connected) {
        if (L0 == null) {
            return;
        }
        L0.messageModel.connected = connected;
        if (connected) {
            L0.messageModel.onConnectionAvailable();
        }
    }
}
