package tasks;

public final class ThrowableErrorLogger {
   public static void logErrorWithThrowable(String firstValue, String firstName, String secondValue, String secondName, String tag, String message, Throwable throwable) {
      // Both value checks run in this order before the error is logged.
      kb.b_2.j(firstValue, firstName);
      kb.b_2.j(secondValue, secondName);
      hb.b_2.n(tag, message, throwable);
   }
}
