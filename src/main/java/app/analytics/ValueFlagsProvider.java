/*
 * Singleton supplier of ToggleFlag. get forwards to a delegate created once per instance from a
 * zzfr wrapping a new ToggleFlagFactory, passed through g0_2.d.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.zzfr;

public final class ValueFlagsProvider implements LazySupplier<ToggleFlag> {
    public static final ValueFlagsProvider INSTANCE = new ValueFlagsProvider();

    public final LazySupplier<ToggleFlag> delegate =
            com.google.android.gms.internal.measurement.g0_2.d(
                    new zzfr<ToggleFlag>(new ToggleFlagFactory()));

    @Override
    public final ToggleFlag get() {
        return delegate.get();
    }
}
