/*
 * Wraps a message in a new Exception and passes it to onError; the callback must be non-null.
 */
package app.network;

import app.network2.ResultCallback;

public final class ErrorReporter {
    public static void reportError(String error, ResultCallback<?, Exception> callback) {
        Exception exception = new Exception(error);
        callback.onError(exception);
    }
}
