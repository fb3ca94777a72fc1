/*
 * Keeps one shared ProviderSupplier whose delegate is built by g0_2.d from a zzfr wrapping a
 * ProviderFactory. get() forwards to it and returns the ProviderValue typed as Object, because the
 * class implements the raw LazySupplier.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.zzfr;

public final class ProviderSupplier
  implements LazySupplier
{
  public static final ProviderSupplier instance = new ProviderSupplier();
  public final LazySupplier<ProviderValue> delegate;
  
  public ProviderSupplier()
  {
    ProviderFactory localProviderFactory = new ProviderFactory();
    zzfr localzzfr = new zzfr(localProviderFactory);
    delegate = g0_2.d(localzzfr);
  }
  
  @Override
  public final Object get()
  {
    return delegate.get();
  }
}
