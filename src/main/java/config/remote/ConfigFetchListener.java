/*
 * Task-completion callback that captures a helper, a flag and one of four RemoteConfigHelper
 * callback types, then forwards them with the task result to the matching static handler. Each
 * constructor overload fixes the kind from the callback type it accepts, and the completion switch
 * casts the stored Object back to that same type, so kind and callback agree for any instance
 * built through these constructors. The OnCompleteCallback overload takes the flag before the
 * helper, and its handler N receives them in that order; the other handlers get helper then flag.
 */
package config.remote;

import com.google.android.gms.tasks.c_2;
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper;

public final class ConfigFetchListener implements i8.c_2 {

    // Chosen by the constructor from the callback type
    public final int kind;
    public final RemoteConfigHelper helper;
    public final boolean enabled;
    /**
     * Held as Object so one field can carry any of the four callback types; kind decides which
     * cast a applies.
     */
    public final Object callback;

    public ConfigFetchListener(
            RemoteConfigHelper helper,
            boolean enabled,
            RemoteConfigHelper.FetchCompleteCallback callback
    ) {
        // No case matches 3, so this kind reaches the default branch, which calls f.
        this.kind = 3;
        this.helper = helper;
        this.enabled = enabled;
        this.callback = callback;
    }

    public ConfigFetchListener(
            RemoteConfigHelper helper,
            boolean enabled,
            RemoteConfigHelper.FetchShowCompleteCallback callback
    ) {
        this.kind = 1;
        this.helper = helper;
        this.enabled = enabled;
        this.callback = callback;
    }

    public ConfigFetchListener(
            RemoteConfigHelper helper,
            boolean enabled,
            RemoteConfigHelper.FetchUrgentHelpAlertCompleteCallback callback
    ) {
        this.kind = 2;
        this.helper = helper;
        this.enabled = enabled;
        this.callback = callback;
    }

    public ConfigFetchListener(
            boolean enabled,
            RemoteConfigHelper helper,
            RemoteConfigHelper.OnCompleteCallback callback
    ) {
        this.kind = 0;
        this.enabled = enabled;
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void a(c_2 result) {
        switch (this.kind) {
            case 0:
                // Kind 0 comes only from the OnCompleteCallback constructor, so this cast matches
                // what was stored.
                RemoteConfigHelper.N(
                        this.enabled,
                        this.helper,
                        (RemoteConfigHelper.OnCompleteCallback) this.callback,
                        result
                );
                return;

            case 1:
                RemoteConfigHelper.i(
                        this.helper,
                        this.enabled,
                        (RemoteConfigHelper.FetchShowCompleteCallback) this.callback,
                        result
                );
                return;

            case 2:
                RemoteConfigHelper.E(
                        this.helper,
                        this.enabled,
                        (RemoteConfigHelper.FetchUrgentHelpAlertCompleteCallback) this.callback,
                        result
                );
                return;

            // Reached by kind 3, set by the FetchCompleteCallback constructor.
            default:
                RemoteConfigHelper.f(
                        this.helper,
                        this.enabled,
                        (RemoteConfigHelper.FetchCompleteCallback) this.callback,
                        result
                );
        }
    }
}
