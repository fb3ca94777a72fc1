/*
 * Shared lazy source of ProviderCFlags: a ProviderCFactory is wrapped in zzfr and passed to
 * g0_2.d, and get delegates to the LazySupplier obtained.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.zzfr;

public final class ProviderC implements LazySupplier<ProviderCFlags> {
    public static final ProviderC INSTANCE = new ProviderC();
    public final LazySupplier<ProviderCFlags> provider;

    public ProviderC() {
        ProviderCFactory factory = new ProviderCFactory();
        zzfr supplier = new zzfr<>(factory);

        this.provider = g0_2.d(supplier);
    }

    @Override
    public final ProviderCFlags get() {
        return this.provider.get();
    }

}
