/*
 * Maps code 1 to zzdn.RADS, code 2 to zzdn.PROVISIONING and any other code to null, then reports
 * whether the result is non-null.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.zzdn;

public final class ConsentTypeChecker
  implements IntPredicate
{
  public static final IntPredicate instance = new ConsentTypeChecker();
  
  public final boolean test(int paramInt)
  {
    return (paramInt != 1 ? paramInt != 2 ? null : zzdn.PROVISIONING : zzdn.RADS) != null;
  }
}
