/*
 * A logout step whose result is the config given at construction. Executing it only logs. Cleanup
 * clears all notifications. Logout and shutdown call their listener back immediately on the
 * calling thread.
 */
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
    public CallbackResult getResult() {
        return config;
    }

    @Override
    public void execute() {
        LogUtils.logError("SolraRex", "tag", "initForLogout...", "message", "SolraRex", "initForLogout...", null);
    }

    @Override
    public void cleanup() {
        // Throws NullPointerException before any notification is removed if the handler was built
        // without an initializer.
        Objects.requireNonNull(owner);
        NotificationController.instance.removeAll();
    }

    @Override
    public void logout(StepCallback listener) {
        listener.onComplete();
    }

    @Override
    public void shutdown(Callback listener) {
        listener.onComplete();
    }
}
