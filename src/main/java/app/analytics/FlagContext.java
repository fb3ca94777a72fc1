/*
 * Abstract source of an Android Context plus a lazily supplied, zzfm-wrapped FlagOverrides
 * provider.
 */
package app.analytics;

import android.content.Context;

import com.google.android.gms.internal.measurement.zzfm;

public abstract class FlagContext {
    public abstract LazySupplier<zzfm<FlagOverrides>> getFlagProvider();

    public abstract Context getContext();
}
