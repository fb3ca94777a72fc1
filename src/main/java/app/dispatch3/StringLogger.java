/*
 * Appends a fragment to the caller's builder, which stays changed afterwards. After rejecting a
 * null tag or text, it writes the builder's full text as a debug entry under that tag.
 */
package app.dispatch3;

import app.logging.EvdeDex;
import app.logging.LogConfig;

public final class StringLogger {
    public static void logAppended(StringBuilder msg, String subStr, String variableName) {
            msg.append(subStr);
            String message = msg.toString();
            LogConfig config = EvdeDex.getLogger();
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(variableName, "tag");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
            EvdeDex.debug(variableName, message, null);
        }
}
