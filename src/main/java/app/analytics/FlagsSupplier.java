/*
 * Keeps one shared FlagsSupplier whose delegate is built by g0_2.d from a zzfr wrapping a
 * FlagsFactory. get() forwards to that delegate.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.zzfr;

public final class FlagsSupplier
  implements LazySupplier<FlagSet>
{
  public static final FlagsSupplier instance = new FlagsSupplier();
  public final LazySupplier<FlagSet> delegate;
  
  public FlagsSupplier()
  {
    FlagsFactory localFlagsFactory = new FlagsFactory();
    zzfr localzzfr = new zzfr(localFlagsFactory);
    delegate = g0_2.d(localzzfr);
  }
  
  /**
   * Fetches the shared flags and calls isCollectionEnabled only for its side effects, discarding
   * the answer, and always returns true.
   */
  public static boolean ensureInitialized()
  {
    instance.get().isCollectionEnabled();
    return true;
  }
  
  @Override
  public final FlagSet get()
  {
    return delegate.get();
  }
}
