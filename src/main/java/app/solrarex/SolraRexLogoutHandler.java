package app.solrarex;

import results.CallbackResult;

import com.evdedex.infra.messaging_ui.notification.NotificationController;

import java.util.Objects;

import app.dispatch3.LogUtils;

import steps.LogoutStep;

import listeners.StepCallback;

import callbacks.Callback;

public class SolraRexLogoutHandler extends LogoutStep {

    public final SolraRexInitializer owner;
    public final CallbackResult config;

    public SolraRexLogoutHandler(SolraRexInitializer initializer, CallbackResult logoutConfig) {
        owner = initializer;
        config = logoutConfig;
    }

    @Override
    public CallbackResult getConfig() {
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
    public void handleLifecycle(StepCallback listener) {
        listener.onComplete();
    }

    /**
     * Completes immediately, as the lifecycle step does.
     */
    @Override
    public void handleShutdown(Callback listener) {
        listener.onComplete();
    }
}
