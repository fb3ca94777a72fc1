package com.evdedex.infra;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import app.eventlog.EventLogger;
import app.logging.EvdeDex;
import auth.PreferencesManager;
import callbacks.Callback;
import chat.state.BaseState;
import com.evdedex.infra.fenratec.Fenratec;
import com.evdedex.infra.managers.ConsumerManager;
import events.InitEvent;
import events.LogoutEvent;
import events.ShutDownEvent;
import listeners.StepCallback;
import messaging2.InitConfig;
import statemachine.EventDispatcher;
import statemachine.InitListener;
import statemachine.InitPayload;
import statemachine.LogoutPayload;
import statemachine.ShutDownPayload;
import steps.LogoutStep;
import steps.ShutdownStep;

/**
 * The SDK's process-wide infrastructure: the application context, the main-thread handler, the
 * consumer's authentication state and the state machine that runs init, logout and shutdown.
 */
public class Infra {

    public static final Infra instance = new Infra();

    public Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final EventDispatcher stateMachine = new EventDispatcher(new InfraState());
    public final ConsumerManager consumerManager = new ConsumerManager();
    public final ForegroundState foregroundState = new ForegroundState();
    public final BrandSettings brandSettings = new BrandSettings();
    public final BrandSession brandSession = new BrandSession();
    public EventLogger eventLogger;
    public Fenratec fenratec;

    public Context getContext() {
        return context;
    }

    public Handler getHandler() {
        return handler;
    }

    public ForegroundState getForegroundState() {
        return foregroundState;
    }

    public ConsumerManager getConsumerManager() {
        return consumerManager;
    }

    public synchronized EventLogger getEventLogger() {
        if (eventLogger == null) {
            eventLogger = new EventLogger();
        }
        return eventLogger;
    }

    /**
     * The device's id as the platform gives it to this app.
     */
    public String getDeviceId() {
        return context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public synchronized Fenratec getFenratec() {
        if (fenratec == null) {
            fenratec = new Fenratec();
        }
        return fenratec;
    }

    /**
     * True once the host app has started the brand's session.
     */
    public boolean isInitialized() {
        return context != null && brandSession.initialized;
    }

    /**
     * Runs the task on the main thread.
     */
    public void postOnMainThread(Runnable runnable) {
        handler.post(runnable);
    }

    public BrandSettings getBrandSettings() {
        return brandSettings;
    }

    public BrandSession getBrandSession() {
        return brandSession;
    }

    /**
     * Whether the conversation screen has been left.
     */
    public static class ForegroundState {
        public boolean inBackground;

        public void setInBackground(boolean inBackground) {
            this.inBackground = inBackground;
        }
    }

    /**
     * The host app's brand and app ids, with the application context the SDK runs in.
     */
    public static class BrandSettings {
        public Context context;
        public String brandId;
        public String appId;

        public void start() {
            if (context != null) {
                instance.context = context.getApplicationContext();
            }
        }
    }

    /**
     * The brand's stored session; storage is the SDK's preference file.
     */
    public static class BrandSession {
        public String brandId;
        public String appId;
        public final Storage storage = new Storage();
        public boolean initialized;
    }

    public static class Storage {
        public void attach(Context context) {
            instance.context = context.getApplicationContext();
            PreferencesManager.getInstance();
        }
    }

    /**
     * The start of the infra: keeps the context, then tells the listener, and through it the host
     * app's callback, that the SDK is ready.
     */
    public class InitAction implements InitPayload {
        public final Context appContext;
        public final InitConfig initConfig;
        public final InitListener listener;

        public InitAction(Context appContext, InitConfig initConfig, InitListener listener) {
            this.appContext = appContext;
            this.initConfig = initConfig;
            this.listener = listener;
        }

        @Override
        public void run() {
            context = appContext.getApplicationContext();
            brandSession.brandId = initConfig.brandId;
            brandSession.appId = initConfig.appId;
            brandSession.initialized = true;
            listener.onInitCompleted();
            if (listener.getInitConfig() != null) {
                listener.getInitConfig().onInitSucceed();
            }
        }
    }

    /**
     * A logout: the step is started, logged out, cleaned up and shut down, and its result told.
     */
    public class LogoutAction implements LogoutPayload {
        public final Context appContext;
        public final InitConfig initConfig;
        public final LogoutStep step;

        public LogoutAction(Context appContext, InitConfig initConfig, LogoutStep step) {
            this.appContext = appContext;
            this.initConfig = initConfig;
            this.step = step;
        }

        @Override
        public void run() {
            context = appContext.getApplicationContext();
            step.execute();
            step.logout(new StepCallback() {
                @Override
                public void onComplete() {
                    step.cleanup();
                    // The consumer signed out: the next one starts a session of its own.
                    synchronized (consumerManager) {
                        consumerManager.consumer = null;
                        consumerManager.authState = ConsumerManager.AuthState.NOT_AUTHENTICATED;
                    }
                    step.shutdown(() -> {
                        brandSession.initialized = false;
                        step.getResult().onSuccess();
                    });
                }

                @Override
                public void onError(Exception e) {
                    EvdeDex.warning("Infra", "Logout failed", e);
                    step.getResult().onError(e);
                }
            });
        }
    }

    /**
     * A shutdown: the step runs and the infra is marked as not started once it is done.
     */
    public class ShutDownAction implements ShutDownPayload {
        public final ShutdownStep step;

        public ShutDownAction(ShutdownStep step) {
            this.step = step;
        }

        @Override
        public void run() {
            step.execute(new Callback() {
                @Override
                public void onComplete() {
                    brandSession.initialized = false;
                }
            });
        }
    }

    /**
     * The infra's one state: each payload runs as it comes.
     */
    public static class InfraState implements BaseState {
        @Override
        public void handleInit(InitEvent event) {
            event.payload.run();
        }

        @Override
        public void handleLogout(LogoutEvent event) {
            event.logoutReason.run();
        }

        @Override
        public void handleShutDown(ShutDownEvent event) {
            event.payload.run();
        }
    }
}
