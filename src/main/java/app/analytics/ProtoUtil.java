/*
 * Static helpers for merging one message into a builder obtained from another, and for hashing
 * longs and booleans. The class also holds shared UTF-8 and empty-byte constants.
 */
package app.analytics;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Contains static utility methods that do not logically correspond to any of the other utility
 * classes in this directory.
 */
public final class ProtoUtil {

  public static final Charset UTF_8 = Charset.forName("UTF-8");

  public static final byte[] EMPTY_BYTES = new byte[0];


  public static Object mergeFromMessage(Object proto, Object other) {
    com.google.android.gms.internal.measurement.h0_2 builder = ((FlagValue2) proto).getBuilder();
    FlagValue2 m = (FlagValue2) other;
    // Throws IllegalArgumentException unless other is an instance of the class of the builder's
    // field a.
    if (!((com.google.android.gms.internal.measurement.m0_2) builder).a.getClass().isInstance(m)) {
      throw new IllegalArgumentException(
          "mergeFrom(MessageLite) can only merge messages of the same type.");
    }
    return builder.i((MessageBase) m).f();
  }

  public static int hashLong(long n) {
    // Folds the high 32 bits into the low 32 bits, as Long.hashCode does; for example, 1L<<32
    // hashes to 1.
    return (int) (n ^ (n >>> 32));
  }

  public static int hashBoolean(boolean b) {
    // Uses the same constants as Boolean.hashCode.
    return b ? 1231 : 1237;
  }

  static {
    Charset.forName("ISO-8859-1");
    ByteBuffer.wrap(EMPTY_BYTES);
  }
}
