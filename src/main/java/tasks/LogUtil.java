package tasks;

public final class LogUtil {
   public static void logMessage(String prefix, String value, String suffix, String tag) {
      // A null part is appended as the text "null". For example, ("a ", "x", " b") gives "a x b".
      StringBuilder builder = new StringBuilder();
      builder.append(prefix);
      builder.append(value);
      builder.append(suffix);
      String message = builder.toString();
      hb.d_2 config = hb.b_2.a;
      kb.b_2.j(tag, "tag");
      kb.b_2.j(message, "message");
      hb.b_2.c(tag, message, (Throwable)null);
   }
}
