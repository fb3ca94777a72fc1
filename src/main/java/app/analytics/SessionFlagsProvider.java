/*
 * Singleton supplier of SessionFlags that forwards to a delegate built once around a new
 * SessionFlagsImpl.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.zzfr;

public final class SessionFlagsProvider implements LazySupplier<SessionFlags> {

    public static final SessionFlagsProvider INSTANCE = new SessionFlagsProvider();

    public final LazySupplier<SessionFlags> delegate =
            com.google.android.gms.internal.measurement.g0_2.d(
                    new zzfr<SessionFlags>(new SessionFlagsImpl()));

    public static boolean checkSessionFlags() {
        // The || true makes the result true regardless of the flag, although get and
        // isSessionsEnabled still run first.
        return INSTANCE.get().isSessionsEnabled() || true;
    }

    @Override
    public final SessionFlags get() {
        return delegate.get();
    }
}
