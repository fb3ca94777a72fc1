/*
 * Provides one shared FileLockFlag through INSTANCE by wrapping it in zzfr and g0_2.d; the raw
 * LazySupplier type makes get return Object, so callers cast to UploadLockFlag.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.zzfr;

public final class FileLockFlagHolder implements LazySupplier {
  public static final FileLockFlagHolder INSTANCE = new FileLockFlagHolder();

  public final LazySupplier<UploadLockFlag> supplier;

  public FileLockFlagHolder() {
    UploadLockFlag provider = new FileLockFlag();
    this.supplier = g0_2.d(new zzfr<UploadLockFlag>(provider));
  }

  @Override
  public Object get() {
    return supplier.get();
  }
}
