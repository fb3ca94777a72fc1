package async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's data thread: store work runs here, one task at a time in the order it was posted.
 */
public class BackgroundRunner {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "SdkDataThread");
        thread.setDaemon(true);
        return thread;
    });

    public static void run(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Runs the task on the data thread and waits for it.
     */
    public static <T> T runSync(java.util.concurrent.Callable<T> task) {
        try {
            return executor.submit(task).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
