/*
 * Singleton supplier of ReadOnlyFlags. get forwards to a delegate created once per instance from a
 * zzfr wrapping a new ReadOnlyFlagsFactory, passed through g0_2.d.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.zzfr;

public final class ReadOnlyFlagsProvider implements LazySupplier<ReadOnlyFlags> {
  public static final ReadOnlyFlagsProvider INSTANCE = new ReadOnlyFlagsProvider();

  public final LazySupplier<ReadOnlyFlags> delegate =
      com.google.android.gms.internal.measurement.g0_2.d(
          new zzfr<ReadOnlyFlags>(new ReadOnlyFlagsFactory()));

  @Override
  public final ReadOnlyFlags get() {
    return delegate.get();
  }
}
