/*
 * Task-completion callback that hands the result, with the captured helper and OnCompleteCallback,
 * to RemoteConfigHelper.d when kind is 0 and to RemoteConfigHelper.K for any other kind.
 */
package config.remote;

import com.google.android.gms.tasks.c_2;
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper;

public final class ConfigCompleteListener implements i8.c_2 {

    public final int kind;
    public final RemoteConfigHelper helper;
    public final RemoteConfigHelper.OnCompleteCallback callback;

    public ConfigCompleteListener(
            RemoteConfigHelper helper,
            RemoteConfigHelper.OnCompleteCallback callback,
            final int kind
    ) {
        this.kind = kind;
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void a(c_2 result) {
        switch (this.kind) {
            // Default is listed first but only applies to non-zero kinds; case 0 still wins for
            // kind 0.
            default:
                RemoteConfigHelper.K(this.helper, this.callback, result);
                return;

            case 0:
                RemoteConfigHelper.d(this.helper, this.callback, result);
        }
    }
}
