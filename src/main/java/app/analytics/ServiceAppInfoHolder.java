/*
 * Provides one shared AppInfoFlag as ServiceFlags through INSTANCE: the constructor wraps it in
 * zzfr and passes that to g0_2.d, and get delegates to the returned supplier.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.zzfr;

public final class ServiceAppInfoHolder implements LazySupplier<ServiceFlags> {
  public static final ServiceAppInfoHolder INSTANCE = new ServiceAppInfoHolder();

  public final LazySupplier<ServiceFlags> supplier;

  public ServiceAppInfoHolder() {
    ServiceFlags provider = new AppInfoFlag();
    this.supplier = g0_2.d(new zzfr<ServiceFlags>(provider));
  }

  @Override
  public ServiceFlags get() {
    return supplier.get();
  }
}
