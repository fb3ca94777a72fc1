/*
 * Rejects null for either of two strings, naming each by its paired label in the
 * NullPointerException. Otherwise it writes a debug entry with the given tag, message and
 * throwable.
 */
package app.dispatch3;

import app.logging.EvdeDex;
public final class LogUtils {
    public static void logError(String firstValue, String firstName, String secondValue, String secondName, String tag, String message, Throwable throwable) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(firstValue, firstName);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(secondValue, secondName);
        EvdeDex.debug(tag, message, throwable);
    }
}
