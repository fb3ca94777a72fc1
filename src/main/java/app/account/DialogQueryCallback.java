/*
 * Receives a dialog lookup's result from a store task. When a dialog came back, it is added to the
 * store and the received events go on to the store's message processing, with the flags and
 * callback passed through. A null result goes to the callback's onError, and processing is
 * skipped.
 */
package app.account;

import java.util.ArrayList;

import app.network2.ResultCallback;
import async.StoreTask;
import events.MessageEvent;

/**
 * Continues with received events once their dialog is read from the store; a dialog the store
 * doesn't have is reported as an error.
 */
public final class DialogQueryCallback implements StoreTask.EventListener {
    public final DialogStore store;
    public final ArrayList<MessageEvent> messages;
    public final boolean historyRequest;
    public final boolean isUserConnected;
    public final ResultCallback<Dialog, Exception> callback;

    public DialogQueryCallback(DialogStore store, ArrayList<MessageEvent> messages, boolean historyRequest, boolean isUserConnected,
                               ResultCallback<Dialog, Exception> callback) {
        this.store = store;
        this.messages = messages;
        this.historyRequest = historyRequest;
        this.isUserConnected = isUserConnected;
        this.callback = callback;
    }

    @Override
    public void onResult(Object result) {
        // The result is cast without a check, so the store task must answer either a Dialog or
        // null.
        Dialog dialog = (Dialog) result;
        if (dialog == null) {
            callback.onError(new Exception("The messages' dialog is unknown"));
            return;
        }
        // The dialog is added to the store before its events are processed, and the callback is
        // handed on to processMessages.
        store.addDialog(dialog);
        store.processMessages(dialog, messages, historyRequest, isUserConnected, callback);
    }
}
