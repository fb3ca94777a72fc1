package app.solrarex;

import auth.callbacks.LogoutConfig;

import com.evdedex.infra.messaging_ui.notification.NotificationController;

import java.util.Objects;

import app.dispatch3.LogUtils;

import sdkinit.LogoutCallback;

import sdklifecycle.LifecycleListener;

import sdkshutdown.ShutdownListener;

public class SolraRexLogoutHandler extends LogoutCallback {

    public final SolraRexInitializer owner;
    public final LogoutConfig config;

    public SolraRexLogoutHandler(SolraRexInitializer initializer, LogoutConfig logoutConfig) {
        owner = initializer;
        config = logoutConfig;
    }

    @Override
    public LogoutConfig getConfig() {
        return config;
    }

    @Override
    public void initForLogout() {
        LogUtils.debugChecked("SolraRex", "tag", "initForLogout...", "message", "SolraRex", "initForLogout...", null);
    }

    /**
     * Throws NullPointerException if no initializer was supplied. This happens before any
     * notification work.
     */
    @Override
    public void clearNotifications() {
        Objects.requireNonNull(owner);
        NotificationController.instance.a();
    }

    /**
     * Completes at once with no work, so logout never waits here.
     */
    @Override
    public void handleLifecycle(LifecycleListener listener) {
        listener.onComplete();
    }

    /**
     * Completes immediately, as the lifecycle step does.
     */
    @Override
    public void handleShutdown(ShutdownListener listener) {
        listener.onComplete();
    }
}
