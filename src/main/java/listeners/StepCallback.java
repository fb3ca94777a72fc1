package listeners;

/**
 * Told how a logout step ended.
 */
public interface StepCallback {
    void onComplete();

    void onError(Exception e);
}
