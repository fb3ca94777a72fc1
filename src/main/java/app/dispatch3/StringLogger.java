package app.dispatch3;

import app.logging.LogConfig;

public final class StringLogger {
    /**
     * Appends to the caller's builder in place, then logs the whole text under variableName as
     * tag.
     */
    public static void logAppended(StringBuilder msg, String subStr, String variableName) {
            msg.append(subStr);
            String message = msg.toString();
            LogConfig config = hb.b_2.a;
            kb.b_2.j(variableName, "tag");
            kb.b_2.j(message, "message");
            hb.b_2.c(variableName, message, null);
        }
}
