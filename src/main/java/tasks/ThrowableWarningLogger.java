package tasks;

public final class ThrowableWarningLogger {
   public static void logWarningWithThrowable(String firstValue, String firstName, String secondValue, String secondName, String tag, String message, Throwable throwable) {
      // Both value checks run in this order before the warning is logged.
      kb.b_2.j(firstValue, firstName);
      kb.b_2.j(secondValue, secondName);
      hb.b_2.j(tag, message, throwable);
   }
}
