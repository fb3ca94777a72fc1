package app.analytics;

import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.zzfr;

/**
 * Singleton giving a BooleanFlag from SimpleFlagFactory through zzfr and g0_2.d. Raw type, so get
 * returns Object.
 */
public final class SimpleFlagSupplier
  implements LazySupplier
{
  public static final SimpleFlagSupplier instance = new SimpleFlagSupplier();
  public final LazySupplier<BooleanFlag> delegate;
  
  public SimpleFlagSupplier()
  {
    SimpleFlagFactory localSimpleFlagFactory = new SimpleFlagFactory();
    zzfr localzzfr = new zzfr(localSimpleFlagFactory);
    delegate = g0_2.d(localzzfr);
  }
  
  @Override
  public final Object get()
  {
    return delegate.get();
  }
}
