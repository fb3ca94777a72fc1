/*
 * Runs when the sequence-check store task answers. It saves the received events with the dialog
 * through the repository's messages model, then reports the dialog to the callback as a success.
 * The save and the success report don't depend on the task's answer.
 */
package app.account;

import java.util.ArrayList;

import app.network2.ResultCallback;
import async.StoreTask;
import events.MessageEvent;

/**
 * After the sequence check: the received events are saved with the dialog's messages, then the
 * caller hears of the dialog.
 */
public final class SequenceCheckCallback implements StoreTask.EventListener {
    public final DialogStore store;
    public final Dialog dialog;
    public final ArrayList<MessageEvent> messages;
    public final boolean historyRequest;
    public final boolean isUserConnected;
    public final ResultCallback<Dialog, Exception> callback;

    public SequenceCheckCallback(DialogStore store, Dialog dialog, ArrayList<MessageEvent> messages, boolean historyRequest,
                                 boolean isUserConnected, ResultCallback<Dialog, Exception> callback) {
        this.store = store;
        this.dialog = dialog;
        this.messages = messages;
        this.historyRequest = historyRequest;
        this.isUserConnected = isUserConnected;
        this.callback = callback;
    }

    @Override
    public void onResult(Object result) {
        // historyRequest is passed through to saveMessages unchanged.
        store.amsRepository.messages.saveMessages(dialog, messages, historyRequest);
        // This comes after saveMessages, so the caller hears of the dialog only once its events
        // have been handed over for saving.
        callback.onSuccess(dialog);
    }
}
