/*
 * Joins prefix, value and suffix into one debug message for the given tag.
 */
package tasks;

public final class LogUtil {
   public static void logMessage(String prefix, String value, String suffix, String tag) {
      StringBuilder builder = new StringBuilder();
      builder.append(prefix);
      builder.append(value);
      builder.append(suffix);
      String message = builder.toString();
      // StringBuilder writes null parts as "null", so only a null tag makes these checks throw.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
      app.logging.EvdeDex.debug(tag, message, null);
   }
}
