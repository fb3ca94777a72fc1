package app.account;

import app.network2.ResultCallback;
import async.StoreTask;

/**
 * Hands a dialog query's result to the caller's callback: the dialog, or an error when there is
 * none.
 */
public final class ResultForwarder implements StoreTask.EventListener {
    public final ResultCallback<Dialog, Exception> callback;
    public final int kind;

    public ResultForwarder(ResultCallback<Dialog, Exception> callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onResult(Object result) {
        if (result == null) {
            callback.onError(new Exception("Dialog not found"));
        } else {
            callback.onSuccess((Dialog) result);
        }
    }
}
