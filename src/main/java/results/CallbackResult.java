package results;

/**
 * Receives the outcome of a logout.
 */
public interface CallbackResult {
    void onSuccess();

    void onError(Exception e);
}
