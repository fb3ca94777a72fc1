/*
 * Listens for a store task's end and hands the dialog it was built with to the caller's success
 * callback, whatever the task returned.
 */
package app.account;

import java.util.ArrayList;

import app.network2.ResultCallback;
import async.StoreTask;
import events.MessageEvent;

/**
 * Tells the caller of the closed dialog once its events are saved.
 */
public final class ClosedDialogMessagesCallback implements StoreTask.EventListener {
    public final ArrayList<MessageEvent> messages;
    public final Dialog dialog;
    public final ResultCallback<Dialog, Exception> callback;

    public ClosedDialogMessagesCallback(ArrayList<MessageEvent> messages, Dialog dialog, ResultCallback<Dialog, Exception> callback) {
        this.messages = messages;
        this.dialog = dialog;
        this.callback = callback;
    }

    /**
     * The callback is called without a null check, so it must be given.
     */
    @Override
    public void onResult(Object result) {
        callback.onSuccess(dialog);
    }
}
