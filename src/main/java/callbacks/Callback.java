package callbacks;

/**
 * Told once a step of the SDK's lifecycle has finished.
 */
public interface Callback {
    void onComplete();
}
