package app.account;

import app.network2.ResultCallback;
import async.StoreTask;

/**
 * Tells the caller that a store task is done, without its result.
 */
public final class AckCallback implements StoreTask.EventListener {
    public final ResultCallback<Void, Exception> callback;
    public final int kind;

    public AckCallback(ResultCallback<Void, Exception> callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onResult(Object result) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }
}
