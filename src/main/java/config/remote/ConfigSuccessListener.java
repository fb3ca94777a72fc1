/*
 * Success callback that casts the delivered value to Boolean and passes it, with the captured
 * helper and target, to RemoteConfigHelper.e for kind 0 or M for any other kind.
 */
package config.remote;

import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper;

import i8.e_2;

import lh.p_2;

public final class ConfigSuccessListener implements e_2 {

    public final int kind;
    public final RemoteConfigHelper helper;
    public final p_2 target;

    public ConfigSuccessListener(
            RemoteConfigHelper helper,
            p_2 target,
            final int kind
    ) {
        this.kind = kind;
        this.helper = helper;
        this.target = target;
    }

    @Override
    public final void onSuccess(final Object value) {
        switch (this.kind) {
            default:
                RemoteConfigHelper.M(
                        this.helper,
                        this.target,
                        (Boolean) value
                );
                return;

            case 0:
                RemoteConfigHelper.e(this.helper, this.target, (Boolean) value);
        }
    }
}
