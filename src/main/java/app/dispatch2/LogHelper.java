package app.dispatch2;

// Logging and debugging
public final class LogHelper
{
    /**
     * Logs prefix followed by suffix under tag, with no throwable attached.
     */
    public static void log(final String prefix, final String suffix, final String tag) {
        final String message = prefix + suffix;
        final hb.d_2 logConfig = hb.b_2.a;
        kb.b_2.j(tag, "tag");
        kb.b_2.j(message, "message");
        hb.b_2.c(tag, message, null);
    }
}
