/*
 * Task-completion callback that forwards a finished task to one of eight static RemoteConfigHelper
 * handlers, chosen by the kind code fixed at construction. Each handler receives the same captured
 * task, helper and data, followed by the result passed to a. Codes 0 to 6 select one handler each,
 * and any other code falls through to p.
 */
package config.remote;

import com.google.android.gms.tasks.c_2;
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper;

import lh.l_2;

public final class ConfigApplyTaskListener implements i8.c_2 {

    public final int kind;
    public final c_2 task;
    public final RemoteConfigHelper helper;
    public final l_2 data;

    public ConfigApplyTaskListener(
            c_2 task,
            RemoteConfigHelper helper,
            l_2 data,
            final int kind
    ) {
        this.kind = kind;
        // The switch has only a default branch, so all three fields are assigned for every kind
        // value.
        switch (kind) {
            default:
                this.task = task;
                this.helper = helper;
                this.data = data;
        }
    }

    @Override
    public final void a(c_2 result) {
        switch (this.kind) {
            case 0:
                RemoteConfigHelper.k(this.task, this.helper, this.data, result);
                return;

            case 1:
                RemoteConfigHelper.B(this.task, this.helper, this.data, result);
                return;

            case 2:
                RemoteConfigHelper.h(this.task, this.helper, this.data, result);
                return;

            case 3:
                RemoteConfigHelper.A(this.task, this.helper, this.data, result);
                return;

            case 4:
                RemoteConfigHelper.l(this.task, this.helper, this.data, result);
                return;

            case 5:
                RemoteConfigHelper.t(this.task, this.helper, this.data, result);
                return;

            case 6:
                RemoteConfigHelper.I(this.task, this.helper, this.data, result);
                return;

            // Catches every code outside 0 to 6, including negative values.
            default:
                RemoteConfigHelper.p(this.task, this.helper, this.data, result);
        }
    }
}
