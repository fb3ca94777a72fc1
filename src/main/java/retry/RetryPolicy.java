/*
 * Tracks consecutive failed responses and decides when the next attempt may go out. Callers check
 * canRetry before sending and report each HTTP status to onResponse, which resets the count or
 * pushes nextRetryTime forward. All methods are synchronized on the instance.
 */
package retry;

import util.RoamingCheckListener;

import java.util.concurrent.TimeUnit;

public class RetryPolicy {
    public int failureCount;
    public long nextRetryTime;
    public final RoamingCheckListener clock = RoamingCheckListener.getInstance();
    public static final long DEFAULT_DELAY = TimeUnit.HOURS.toMillis(24);
    public static final long MAX_DELAY = TimeUnit.MINUTES.toMillis(30);

    public synchronized boolean canRetry() {
        // Once the count is zero, a stale nextRetryTime is ignored, so the next attempt goes ahead
        // at once.
        return failureCount == 0 || clock.currentTimeMillis() > nextRetryTime;
    }

    public synchronized void onResponse(int status) {
        // 401 and 404 count as final answers rather than failures, so they clear the count just as
        // a 2xx does.
        if ((status >= 200 && status < 300) || status == 401 || status == 404) {
            failureCount = 0;
        } else {
            // The count is raised before getDelay runs, so the first failure already uses 2^1.
            failureCount++;
            long delay = getDelay(status);
            nextRetryTime = clock.currentTimeMillis() + delay;
        }
    }

    // Rate-limit and server errors back off exponentially with jitter; other failures wait the fixed delay.
    private synchronized long getDelay(int status) {
        if (status == 429 || (status >= 500 && status < 600)) {
            // Units are milliseconds: at count 3 the result is 8 ms plus 0–999 ms of jitter,
            // capped at MAX_DELAY.
            return (long) Math.min(Math.pow(2, failureCount) + (long) (Math.random() * 1000), MAX_DELAY);
        } else {
            return DEFAULT_DELAY;
        }
    }

}
