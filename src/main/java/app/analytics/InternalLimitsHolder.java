/*
 * Provides one shared InternalLimitsSource through INSTANCE by wrapping it in zzfr and g0_2.d; the
 * raw LazySupplier type makes get return Object, so callers cast to InternalLimitsFlag.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.zzfr;

public final class InternalLimitsHolder implements LazySupplier {
  public static final InternalLimitsHolder INSTANCE = new InternalLimitsHolder();

  public final LazySupplier<InternalLimitsFlag> supplier;

  public InternalLimitsHolder() {
    InternalLimitsFlag provider = new InternalLimitsSource();
    this.supplier = g0_2.d(new zzfr<InternalLimitsFlag>(provider));
  }

  @Override
  public Object get() {
    return supplier.get();
  }
}
