/*
 * Decorates another logout step, passing each call to it and adding controller work around it.
 * execute initializes the controller before the wrapped step runs, and cleanup wipes the
 * controller's caches, three app-level preferences and shared files after the wrapped cleanup.
 * logout wraps the caller's callback so that, once the wrapped logout succeeds, push is
 * unregistered, and the active flag decides whether the caller hears of completion before or after
 * that. shutdown runs the controller shutdown only after the wrapped step's shutdown completes.
 */
package messaging2;

import android.content.Context;

import auth.PreferencesManager;

import callbacks.Callback;

import app.client.AmsConnectionManager;

import app.crawler.FileUtils;

import listeners.StepCallback;

import app.network2.ResultCallback;

import results.CallbackResult;

import steps.LogoutStep;

import com.evdedex.infra.Infra;
import com.evdedex.infra.PushUnregisterType;

import java.util.Objects;

/**
 * Wraps a logout step: initializes the controller before it, clears the controller's state
 * on cleanup and unregisters push on logout.
 */
public class LogoutTask extends LogoutStep {

    /**
     * True reports completion to the caller before push unregistration starts, and ignores the
     * unregistration outcome. False waits and reports that outcome instead.
     */
    public final boolean active;
    public final InitConfig params;
    public final LogoutStep delegate;
    public final MessagingController manager;
    public final Context context;
    public final PushUnregisterType unregisterType;

    public LogoutTask(
        MessagingController manager, Context context,
        InitConfig params,
        LogoutStep delegate, boolean active, PushUnregisterType unregisterType) {
        this.manager = manager;
        this.context = context;
        this.params = params;
        this.delegate = delegate;
        this.active = active;
        this.unregisterType = unregisterType;
    }

    @Override
    public CallbackResult getResult() {
        return this.delegate.getResult();
    }

    @Override
    public void execute() {
        // Initialization comes first so the controller is set up with these parameters before the
        // wrapped step uses it.
        MessagingController.initialize(this.manager, this.context, this.params);
        this.delegate.execute();
    }

    @Override
    public void cleanup() {
        // The wrapped step cleans up before the controller state is cleared.
        this.delegate.cleanup();
        MessagingController controller = this.manager;
        controller.conversations.clear();
        controller.dialogs.reset();
        // Throws NullPointerException if messages is null, which stops cleanup before forms,
        // configs and brands are cleared.
        Objects.requireNonNull(controller.messages);
        controller.formsManager.entries.clear();
        controller.accountsController.configs.clear();
        AmsConnectionManager connections = controller.connectionsController;
        connections.brandKeys.clear();
        connections.brands.clear();
        Objects.requireNonNull(controller.messagingConfig);
        // These three keys are removed from the "appLevelPreferences" store; other keys in it are
        // left alone.
        PreferencesManager
        .getInstance()
        .remove("APP_ID_PREFERENCE_KEY",
                 "appLevelPreferences");
        PreferencesManager
        .getInstance()
        .remove("SDK_VERSION_PREFERENCE_KEY",
                 "appLevelPreferences");
        PreferencesManager
        .getInstance()
        .remove("SDK_VERSION_CHANGED_CLEAR_DATABASE_KEY",
                 "appLevelPreferences");
        FileUtils
        .clearSharedFiles(
                   Infra.instance.getContext());
        // The consumer reference is dropped last, after every cache and file has been cleared.
        controller.consumer = null;
    }

    /**
     * Replaces the caller's callback during logout so push unregistration can run between the
     * wrapped logout's success and the caller's notification.
     */
    public class LogoutStepCallback implements StepCallback {

        public final LogoutTask logoutTask;
        public final StepCallback callback;

        public LogoutStepCallback(final StepCallback callback) {
            this.logoutTask = LogoutTask.this;
            this.callback = callback;
        }

        @Override
        public void onComplete() {
            // When active, completion is reported at once instead of after the push unregistration
            if (logoutTask.active) {
                // The caller is told once, here, and the result callback below stays silent. With
                // active false, nothing is reported until unregistration answers.
                this.callback.onComplete();
            }
            MessagingController controller = logoutTask.manager;
            InitConfig unsub = logoutTask.params;
            // Runs on every successful logout, whatever active is; brand and app ids come from the
            // initialization config.
            controller.unregisterPush(unsub.brandId, unsub.appId, logoutTask.unregisterType,
                    new LogoutStepResultCallback(this), true);
        }

        @Override
        public void onError(Exception e) {
            // A failed logout is passed on at once, and no push unregistration is attempted.
            this.callback.onError(e);
        }

        public class LogoutStepResultCallback implements ResultCallback<Void, Exception> {

            public final LogoutTask.LogoutStepCallback outer;

            @Override
            public void onSuccess(Void v) {
                // Skipped when active, since completion was already reported before unregistration
                // began; this keeps the caller from hearing twice.
                if (!outer.logoutTask.active) {
                    outer.callback.onComplete();
                }
            }

            @Override
            public void onError(Exception cause) {
                // An unregistration failure reaches the caller only when it has not been told of
                // completion yet.
                if (!outer.logoutTask.active) {
                    outer.callback.onError(cause);
                }
            }

            public LogoutStepResultCallback(LogoutTask.LogoutStepCallback outer) {
                this.outer = outer;
            }
        }
    }

    @Override
    public void logout(final StepCallback cb) {
        delegate.logout(new LogoutStepCallback(cb));
    }

    @Override
    public void shutdown(final Callback callback) {
        // The caller's callback goes to the controller shutdown, not to the wrapped step, so it
        // fires only after both have finished.
        this.delegate.shutdown(new Callback() {
            @Override
            public void onComplete() {
                MessagingController.shutdown(LogoutTask.this.manager, callback);
            }
        });
    }
}
