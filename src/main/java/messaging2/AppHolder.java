package messaging2;

/**
 * Holds the SDK's messaging controller for the process.
 */
public class AppHolder {

    private static AppHolder instance;

    public MessagingController controller;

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
