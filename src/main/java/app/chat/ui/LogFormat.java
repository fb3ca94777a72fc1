/*
 * Formats with only the first count args, so count 1 with {"a", "b"} passes only "a"; a count
 * above the length pads with nulls.
 */
package app.chat.ui;


import java.util.Arrays;

public final class LogFormat {
    public static String formatAndLog(Object[] args, int count, String format, String expression) {
        String formatted = String.format(format, Arrays.copyOf(args, count));
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(formatted, expression);
        return formatted;
    }
}
