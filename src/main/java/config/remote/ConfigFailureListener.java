/*
 * Failure callback that passes the exception and a captured target to one of three
 * RemoteConfigHelper handlers: j for kind 0, y for kind 1, s for any other kind.
 */
package config.remote;

import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper;

import i8.d_2;

import lh.p_2;

public final class ConfigFailureListener implements d_2 {

    public final int kind;
    public final p_2 target;

    public ConfigFailureListener(final p_2 target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFailure(final Exception exception) {
        switch (this.kind) {
            case 0:
                RemoteConfigHelper.j(this.target, exception);
                return;

            // Default appears before case 1 in source, but kind 1 still matches case 1.
            default:
                RemoteConfigHelper.s(this.target, exception);
                return;

            case 1:
                RemoteConfigHelper.y(this.target, exception);
        }
    }
}
