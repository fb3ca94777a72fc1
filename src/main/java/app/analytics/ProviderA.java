/*
 * Shared lazy source of FeatureFlags: a ProviderAFactory is wrapped in a zzfr supplier and passed
 * to g0_2.d, and get delegates to the LazySupplier that call returns.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.zzfr;

public final class ProviderA implements LazySupplier<FeatureFlags> {
    public static final ProviderA INSTANCE = new ProviderA();
    public final LazySupplier<FeatureFlags> provider;


    public ProviderA() {
        ProviderAFactory factory = new ProviderAFactory();
        zzfr supplier = new zzfr<>(factory);

        this.provider = g0_2.d(supplier);
    }

    @Override
    public final FeatureFlags get() {
        return this.provider.get();
    }
}
