/*
 * Provides one shared TestFlagSource through INSTANCE: the constructor wraps a new TestFlags in
 * zzfr and passes that to g0_2.d, and get delegates to the returned supplier.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.zzfr;

public final class FlagHolder implements LazySupplier<TestFlagSource> {
    public static final FlagHolder INSTANCE = new FlagHolder();

    public final LazySupplier<TestFlagSource> supplier;

    public FlagHolder() {
        TestFlagSource provider = new TestFlags();
        this.supplier = g0_2.d(new zzfr<TestFlagSource>(provider));
    }

    @Override
    public TestFlagSource get() {
        return supplier.get();
    }
}
