package syvania.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes a throwable's stack trace into a string for log messages.
 */
public class StackTraceUtils {

    private StackTraceUtils() {
    }

    public static String printStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
