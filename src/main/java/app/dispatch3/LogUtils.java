package app.dispatch3;

public final class LogUtils {
    /**
     * Both value and name pairs go through kb.b_2.j before the message is logged with the
     * throwable.
     */
    public static void logError(String firstValue, String firstName, String secondValue, String secondName, String tag, String message, Throwable throwable) {
        kb.b_2.j(firstValue, firstName);
        kb.b_2.j(secondValue, secondName);
        hb.b_2.c(tag, message, throwable);
    }
}
