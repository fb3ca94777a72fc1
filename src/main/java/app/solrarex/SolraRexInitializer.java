package app.solrarex;

import android.content.Context;

import app.logging.EvdeDex;

import auth.callbacks.HttpRequestParams;

import checks.ParamChecks;

import app.dispatch3.LogUtils;

import messaging2.AppHolder;
import messaging2.MessagingController;

import statemachine.InitListener;

/**
 * Keeps the identifier recorded when the controller reports initialization.
 */
public class SolraRexInitializer {
    public String name;

    /**
     * Logs the module versions, then hands the controller a callback. That callback supplies auth
     * params from the config and records the identifier.
     */
    public void init(Context context, SolraRexConfig solraRexConfig) {
        String tag = "SolraRex";
        ParamChecks.checkNotNull(tag, "tag");
        String message = "init: Infra module version = 5.7.1";
        ParamChecks.checkNotNull(message, "message");
        EvdeDex.debug(tag, message, null);
        ParamChecks.checkNotNull("SolraRex", "tag");
        String message2 = "init: UI module version = 5.7.1";
        ParamChecks.checkNotNull(message2, "message");
        EvdeDex.debug(tag, message2, null);
        ParamChecks.checkNotNull("SolraRex", "tag");
        String message3 = "init: Messaging module version = 5.7.1";
        ParamChecks.checkNotNull(message3, "message");
        EvdeDex.debug(tag, message3, null);
        ParamChecks.checkNotNull("SolraRex", "tag");
        String message4 = "init: SolraRex module version = 5.7.1";
        ParamChecks.checkNotNull(message4, "message");
        EvdeDex.debug(tag, message4, null);
        AppHolder appHolder = AppHolder.getInstance();
        final InitListener initCallback = new InitListener() {
            @Override
            public HttpRequestParams getAuthParams() {
                return solraRexConfig.settings;
            }

            @Override
            public void onInit() {
                LogUtils.debugChecked("SolraRex", "tag", "Initializing...", "message", "SolraRex", "Initializing...", null);
                // `name` stays null until the controller invokes onInit.
                SolraRexInitializer.this.name = solraRexConfig.identifier;
            }
        };
        // prepare and initInfra run as one step under the holder's lock.
        synchronized (appHolder) {
            appHolder.ensureInitialized();
            ((MessagingController) appHolder.messagingController).initInfra(context, solraRexConfig, initCallback);
        }
    }
}
