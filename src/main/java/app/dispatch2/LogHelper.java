/*
 * Concatenates prefix and suffix and writes the result as a debug entry under the given tag; a
 * null tag fails the Kotlin non-null check before anything is logged.
 */
package app.dispatch2;

import app.logging.LogConfig;
import app.logging.EvdeDex;
// Logging and debugging
public final class LogHelper
{
    public static void log(final String prefix, final String suffix, final String tag) {
        final String message = prefix + suffix;
        final LogConfig logConfig = EvdeDex.getLogger();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
        EvdeDex.debug(tag, message, null);
    }
}
