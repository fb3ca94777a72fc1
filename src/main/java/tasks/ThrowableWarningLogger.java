/*
 * Checks two values for null, reporting each missing one under its paired name, then logs the
 * message and throwable at warning level through android.util.Log.
 */
package tasks;

import android.util.Log;
import kotlin.jvm.internal.Intrinsics;

public final class ThrowableWarningLogger {
   public static void logWarningWithThrowable(String firstValue, String firstName, String secondValue, String secondName, String tag, String message, Throwable throwable) {
      Intrinsics.checkNotNullParameter(firstValue, firstName);
      Intrinsics.checkNotNullParameter(secondValue, secondName);
      Log.w(tag, message, throwable);
   }
}
