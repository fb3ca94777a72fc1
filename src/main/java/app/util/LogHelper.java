/*
 * Appends three strings to a caller's builder and logs the builder's whole content, including any
 * earlier text, as a warning.
 */
package app.util;

import android.util.Log;

public final class LogHelper {
    public static void logAppended(StringBuilder builder, String part1, String part2, String part3, String tag) {
        builder.append(part1);
        builder.append(part2);
        builder.append(part3);
        Log.w(tag, builder.toString());
    }
}
