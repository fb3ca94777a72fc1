/*
 * Logs prefix and index joined as one debug message, so prefix "row " and 3 give "row 3"; a null
 * tag throws from the Kotlin check.
 */
package app.chat.ui;

import app.logging.EvdeDex;
import app.logging.LogConfig;


public final class IndexedLog {
    public static void logIndexed(String prefix, int index, String tag) {
        String message = prefix + index;
        EvdeDex logger = EvdeDex.INSTANCE;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
        EvdeDex.debug(tag, message, null);
    }
}
