/*
 * Implements AmsMessages.Listener with empty bodies, so an instance can be passed wherever a
 * listener must be supplied but no reaction is wanted, and a subclass need override only the
 * callbacks it handles.
 */
package com.evdedex.messaging.model;

import java.util.ArrayList;

public class EmptyAmsMessagesListener implements AmsMessages.Listener {

    @Override
    public void onMessagesLoaded(ArrayList<FullMessageRow> latestMessages) {
    }

    @Override
    public void onConnectionChanged(boolean connected) {
    }

    @Override
    public void onAgentTyping(String displayName) {
    }

    @Override
    public void onTtrUpdated(long effectiveTtr, long manualTtr) {
    }

    @Override
    public void onUnreadCountChanged(long numOfUnreadMessages, long timestamp) {
    }

    @Override
    public void onDialogClosed() {
    }

    @Override
    public void onHistoryLoaded() {
    }

    @Override
    public void onMessageAdded(FullMessageRow fullMessageRow) {
    }

    @Override
    public void onMessageUpdated(FullMessageRow fullMessageRow) {
    }

    @Override
    public void onMessageRemoved(String messageId) {
    }

    @Override
    public void onLoadingFinished() {
    }
}
