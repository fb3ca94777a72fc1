package app.solrarex;

import app.logging.SdkLogger;

import sdkinit.ShutdownCallback;

import sdkshutdown.ShutdownListener;

public class SolraRexShutdownListener extends ShutdownCallback {

    public final ShutdownListener onShutdown;

    public SolraRexShutdownListener(SolraRexInitializer initializer, ShutdownListener listener) {
        onShutdown = listener;
    }

    /**
     * The caller's listener completes first. Then the listener given at construction completes,
     * when there is one.
     */
    @Override
    public void shutdown(ShutdownListener listener) {
        SdkLogger.debug("SolraRex", "Shutting down...", null);
        listener.onComplete();
        ShutdownListener ownListener = onShutdown;
        if (ownListener != null) {
            ownListener.onComplete();
        }
    }
}
