/*
 * Builds log message strings with an optional error id prefix and stack trace, and checks whether
 * the app is a debuggable build.
 */
package syvania.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtils {

    public static String buildLogMessage(long errorId, String message) {
        return buildLogMessage(errorId, message, null);
    }

    public static boolean isDebuggable(Context context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public static String buildLogMessage(long errorId, String message, Throwable throwable) {
        String result = "";
        // Zero means no id, so (0, "boom") gives just "boom" while (7, "boom") gives "[errorId: 7]
        // boom".
        if (errorId != 0) {
            result += String.format("[errorId: %d] ", errorId);
        }

        result = result + message;

        if (throwable != null) {
            String stack = StackTraceUtils.printStackTrace(throwable);

            // %n is the platform line separator, so the stack text starts on a new, tab-indented
            // line.
            result += String.format("%n\t%s", stack);
        }

        return result;
    }
}
