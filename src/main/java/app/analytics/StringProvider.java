package app.analytics;

import android.os.IInterface;

/** Binder interface for IStringProvider. */
public interface StringProvider extends IInterface {}
