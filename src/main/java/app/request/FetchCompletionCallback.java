/*
 * Adapts a dialog-update result into a CallbackCounter slot. Success completes the slot with true
 * and failure with false, in both cases with false as the second argument, and the dialog itself
 * is discarded.
 */
package app.request;

import app.account.Dialog;
import app.crawler.CallbackCounter;
import app.network2.ResultCallback;

public class FetchCompletionCallback implements ResultCallback<Dialog, Exception> {

    public final CallbackCounter<Boolean>.ResultSlot completion;

    public FetchCompletionCallback(QueryMessagesIncaCommand command, CallbackCounter<Boolean>.ResultSlot slot) {
        completion = slot;
    }

    @Override
    public void onSuccess(Dialog dialog) {
        completion.complete(true, false);
    }

    @Override
    public void onError(Exception error) {
        completion.complete(false, false);
    }
}
