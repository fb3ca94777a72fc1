/*
 * Reports a shutdown outcome to an optional listener and to analytics, passing the stored API
 * version and start time with the current EvdeDexFacade.brandId.
 */
package core;

import app.callbacks.ShutdownListener;
import com.evdedex.infra.analytics.LPAPIVersion;
import callbacks.Callback;

public final class ShutdownCallback implements Callback {

    public final ShutdownListener $listener;
    public final LPAPIVersion $apiVersion;
    public final long $startTime;

    public ShutdownCallback(ShutdownListener $listener, LPAPIVersion $apiVersion, long $startTime) {
        super();
        this.$listener = $listener;
        this.$apiVersion = $apiVersion;
        this.$startTime = $startTime;
    }

    @Override
    public void onComplete() {
        ShutdownListener listener = this.$listener;
        // The listener may be null, and analytics still records the outcome.
        if (listener != null) {
            listener.onShutdownSucceed();
        }

        // brandId is read for tracking before it is cleared on the next line. Swapping the two
        // lines would log a null brand.
        EvdeDexFacade.analytics.trackShutdown(this.$apiVersion, this.$startTime, EvdeDexFacade.brandId, null);
        EvdeDexFacade.brandId = null;
    }

    /**
     * On failure, brandId stays set.
     */
    public void onFailed() {
        ShutdownListener listener = this.$listener;
        if (listener != null) {
            listener.onShutdownFailed();
        }

        EvdeDexFacade.analytics.trackShutdown(this.$apiVersion, this.$startTime, EvdeDexFacade.brandId, "SDK Failed to Shutdown : from shutDownFailed Callback");
    }
}
