/*
 * Generic callback receiving either a result value or a Throwable subtype.
 */
package app.network2;

public interface ResultCallback<T, E extends Throwable> {
    void onSuccess(final T value);

    void onError(E exception);
}
