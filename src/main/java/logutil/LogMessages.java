package logutil;

import android.util.Log;

/**
 * Builds a log line from its parts and writes it as a warning under the tag.
 */
public final class LogMessages {

    private LogMessages() {
    }

    public static void appendAndLog(StringBuilder sb, String prefix, String value, String tag) {
        sb.append(prefix);
        sb.append(value);
        Log.w(tag, sb.toString());
    }
}
