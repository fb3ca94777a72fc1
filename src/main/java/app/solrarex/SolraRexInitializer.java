/*
 * Starts the SDK. The static setup builds one shared initializer and calls init, which logs four
 * module versions and hands the context, config and a listener to AppHolder's controller. The
 * listener supplies the config's request params on demand and stores the config's brand id in name
 * when initialization completes. isInfraReady reads the same static controller, so it depends on
 * setup having run first.
 */
package app.solrarex;

import android.content.Context;

import app.logging.EvdeDex;

import auth.callbacks.HttpRequestParams;

import com.evdedex.infra.Infra;

import kotlin.jvm.internal.Intrinsics;

import app.dispatch3.LogUtils;

import messaging2.AppHolder;

import statemachine.InitListener;

public class SolraRexInitializer {
    public String name;

    /**
     * The SDK's one initializer, created by the first setup.
     */
    public static SolraRexInitializer controller;

    /**
     * Creates the initializer once and reuses it, but runs init on every call.
     */
    public static synchronized void setup(Context context, SolraRexConfig solraRexConfig) {
        if (controller == null) {
            controller = new SolraRexInitializer();
        }
        controller.init(context, solraRexConfig);
    }

    /**
     * False until setup has run and the infra has started.
     */
    public static boolean isInfraReady() {
        // Evaluates left to right, so AppHolder is not consulted until setup has created the
        // controller.
        return controller != null && AppHolder.getInstance().controller != null && Infra.instance.isInitialized();
    }

    public void init(Context context, SolraRexConfig solraRexConfig) {
        String tag = "SolraRex";
        Intrinsics.checkNotNullParameter(tag, "tag");
        String message = "init: Infra module version = 5.7.1";
        Intrinsics.checkNotNullParameter(message, "message");
        EvdeDex.debug(tag, message, null);
        Intrinsics.checkNotNullParameter("SolraRex", "tag");
        String message2 = "init: UI module version = 5.7.1";
        Intrinsics.checkNotNullParameter(message2, "message");
        EvdeDex.debug(tag, message2, null);
        Intrinsics.checkNotNullParameter("SolraRex", "tag");
        String message3 = "init: Messaging module version = 5.7.1";
        Intrinsics.checkNotNullParameter(message3, "message");
        EvdeDex.debug(tag, message3, null);
        Intrinsics.checkNotNullParameter("SolraRex", "tag");
        String message4 = "init: SolraRex module version = 5.7.1";
        Intrinsics.checkNotNullParameter(message4, "message");
        EvdeDex.debug(tag, message4, null);
        AppHolder appHolder = AppHolder.getInstance();
        // The listener reads solraRexConfig.settings each time getInitConfig is called instead of
        // copying it during init.
        final InitListener initCallback = new InitListener() {
            @Override
            public HttpRequestParams getInitConfig() {
                return solraRexConfig.settings;
            }

            @Override
            public void onInitCompleted() {
                LogUtils.logError("SolraRex", "tag", "Initializing...", "message", "SolraRex", "Initializing...", null);
                // name stays null until the controller reports completion, and each later init
                // overwrites it with that call's brand id.
                SolraRexInitializer.this.name = solraRexConfig.brandId;
            }
        };
        // ensureInitialized and the controller's init run together under the holder's lock, so
        // concurrent inits on the same holder proceed one at a time.
        synchronized (appHolder) {
            appHolder.ensureInitialized();
            appHolder.controller.init(context, solraRexConfig, initCallback);
        }
    }
}
