/*
 * Passes a Bundle from one thread to another. v0 stores the Bundle, marks it ready and wakes a
 * waiter, while waitForBundle blocks for up to a timeout. Both sides synchronize on pendingResult,
 * which is also the wait/notify monitor. castBundleValue reads the "r" entry of a result and casts
 * it to the requested type.
 */
package app.analytics;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class BundleResult extends com.google.android.gms.internal.measurement.c1_2 {
  public final AtomicReference<Bundle> pendingResult = new AtomicReference<>();
  public boolean resultReady;

  @Override
  public final void v0(Bundle extras) {
    synchronized (pendingResult) {
      try {
        pendingResult.set(extras);
        resultReady = true;
      } finally {
        pendingResult.notify();
      }
    }
  }

  public static final <T> T castBundleValue(Bundle bundle, Class<T> clazz) {
    if (bundle == null) {
      return null;
    }
    Object bundleValue = bundle.get("r");
    if (bundleValue != null) {
      try {
        return clazz.cast(bundleValue);
      } catch (ClassCastException e) {
        String simpleName = clazz.getCanonicalName();
        String receivedValue = bundleValue.getClass().getCanonicalName();
        Log.w("AM",
            String.format("Unexpected object type. Expected, Received: %s, %s", simpleName,
                receivedValue), e);
        // The mismatch is logged and then rethrown, so callers still receive the
        // ClassCastException.
        throw e;
      }
    }
    return null;
  }

  public final Bundle waitForBundle(long millis) {
    synchronized (pendingResult) {
      // The ready flag skips waiting when v0 has already run. wait can also end on timeout or
      // spuriously, so the returned Bundle may still be null.
      if (!resultReady) {
        try {
          pendingResult.wait(millis);
        } catch (InterruptedException e) {
          // An interrupt yields null instead of propagating.
          return null;
        }
      }
      return pendingResult.get();
    }
  }

  public final String waitForString(long millis) {
    // A timeout, a missing "r" entry or a null Bundle all give null here.
    return castBundleValue(waitForBundle(millis), String.class);
  }
}
