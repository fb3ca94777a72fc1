/*
 * Binder proxy that passes the IBinder and the IStringProvider interface descriptor to its base
 * class and adds no methods of its own.
 */
package app.analytics;

import android.os.IBinder;

/** Binder proxy for the IStringProvider interface. */
public final class StringProviderProxy extends com.google.android.gms.internal.measurement.a_2
        implements StringProvider {

    public StringProviderProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.measurement.api.internal.IStringProvider");
    }
}
