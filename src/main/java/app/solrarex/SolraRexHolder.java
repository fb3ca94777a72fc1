package app.solrarex;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.action.TooltipAction;
import com.evdedex.infra.Infra;
import messaging2.AppHolder;

/**
 * Process-wide static state. Every field is null until assigned.
 */
public final class SolraRexHolder {
    public static ConstraintLayout layout;
    public static TooltipAction sharedInstance;

    /**
     * The SDK's initializer, created by the first setup.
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
        return controller != null && AppHolder.getInstance().messagingController != null && Infra.instance.n();
    }
}
