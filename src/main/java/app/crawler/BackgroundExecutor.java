/*
 * Runs tasks on one shared pool of five threads, created on first use if not already set and
 * reused by every later call.
 */
package app.crawler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class BackgroundExecutor {
    public static ScheduledThreadPoolExecutor scheduledExecutor;
    public static ExecutorService executor;

    public static void execute(Runnable runnable) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(5);
        }
        executor.execute(runnable);
    }
}
