/*
 * Shared lazy source of ProviderBFlags: a ProviderBFactory is wrapped in zzfr and passed through
 * g0_2.d, and get delegates to the resulting LazySupplier.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.zzfr;

public final class ProviderB implements LazySupplier<ProviderBFlags> {
    public static final ProviderB INSTANCE = new ProviderB();
    public final LazySupplier<ProviderBFlags> provider;

    public ProviderB() {
        ProviderBFactory factory = new ProviderBFactory();
        zzfr supplier = new zzfr<>(factory);

        this.provider = g0_2.d(supplier);
    }

    public static boolean isEnabled(){
        // Forces the supplier and reads the flag value, but the result is discarded, and true is
        // returned in every case.
        INSTANCE.get().get();
        return true;
    }

    @Override
    public final ProviderBFlags get() {
        return this.provider.get();
    }

}
