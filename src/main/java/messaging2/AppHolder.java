package messaging2;

/**
 * Holds the SDK's messaging controller for the process. The field is typed loosely because the
 * callers cast it where they use it.
 */
public class AppHolder {

    private static AppHolder instance;

    public Object controller;

    public static synchronized AppHolder getInstance() {
        if (instance == null) {
            instance = new AppHolder();
        }
        return instance;
    }

    /**
     * Creates the controller the first time; later calls keep the one there is.
     */
    public synchronized void ensureInitialized() {
        if (controller == null) {
            controller = new MessagingController();
        }
    }
}
