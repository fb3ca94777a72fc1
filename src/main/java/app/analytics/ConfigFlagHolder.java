/*
 * Provides one shared ServiceFlagsExt through INSTANCE: the constructor wraps a new DirectLogFlags
 * in zzfr and passes that to g0_2.d, and get delegates to the returned supplier.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.zzfr;

public final class ConfigFlagHolder implements LazySupplier<ServiceFlagsExt> {
  public static final ConfigFlagHolder INSTANCE = new ConfigFlagHolder();

  public final LazySupplier<ServiceFlagsExt> supplier;

  public ConfigFlagHolder() {
    ServiceFlagsExt provider = new DirectLogFlags();
    this.supplier = g0_2.d(new zzfr<ServiceFlagsExt>(provider));
  }

  @Override
  public ServiceFlagsExt get() {
    return supplier.get();
  }
}
