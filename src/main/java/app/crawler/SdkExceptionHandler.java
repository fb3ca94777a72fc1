/*
 * Wraps the previous uncaught-exception handler. lastLoopTime is static, so every instance shares
 * one 5-second window.
 */
package app.crawler;

import app.logging.EvdeDex;
import com.evdedex.infra.errors.ErrorCode;

import java.util.Arrays;

/**
 * Logs uncaught exceptions whose stack mentions com.evdedex, then passes them to the previous
 * handler.
 */
public class SdkExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static SdkExceptionHandler sdkHandler;
    public static long lastLoopTime;

    public final Thread.UncaughtExceptionHandler defaultHandler;

    public SdkExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Only the frames of the top-level throwable are searched, joined into one string. Causes
        // are not searched.
        if(Arrays.toString(ex.getStackTrace()).contains("com.evdedex")) {
            try {
                // A second matching crash within 5000 ms of the last logged one is logged as a
                // loop and returns before the previous handler runs. lastLoopTime is not updated
                // then: after a crash at 0 ms, one at 3000 ms is a loop and one at 6000 ms is not.
                if(System.currentTimeMillis() - lastLoopTime < 5000L) {
                    EvdeDex.errorWithCause("SDKUncaughtExceptionHandler: LOOP! " + thread.getName(), ErrorCode.ERR_0000002C, "Uncaught Exception!!", ex);
                    return;
                }

                lastLoopTime = System.currentTimeMillis();
                EvdeDex.errorWithCause("SDKUncaughtExceptionHandler: " + thread.getName(), ErrorCode.ERR_0000002D, "Uncaught Exception!!", ex);
            } catch (Exception handlingError) {
                EvdeDex.errorWithCause("SDKUncaughtExceptionHandler", ErrorCode.ERR_0000002E, "Exception while processing Uncaught Exception!!", handlingError);
            }
        }

        // A null previous handler means the exception is only logged.
        if(this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, ex);
        }

    }
}
