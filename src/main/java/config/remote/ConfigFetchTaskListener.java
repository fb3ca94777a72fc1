/*
 * Task-completion callback that carries a task, helper, OnCompleteCallback and either a String or
 * a List value to a static RemoteConfigHelper handler. The overload used fixes the kind, and the
 * completion switch casts the shared value field back to that type: z handles the String form and
 * c the List form. The two constructors differ in parameter order as well as type, and c receives
 * the list before the helper.
 */
package config.remote;

import com.google.android.gms.tasks.c_2;
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper;

import java.util.List;

public final class ConfigFetchTaskListener implements i8.c_2 {

    // 0 when value is a String, 1 when it is a List
    public final int kind;
    public final c_2 task;
    public final RemoteConfigHelper helper;
    public final Object value;
    public final RemoteConfigHelper.OnCompleteCallback callback;

    public ConfigFetchTaskListener(
            c_2 task,
            RemoteConfigHelper helper,
            String value,
            RemoteConfigHelper.OnCompleteCallback callback
    ) {
        this.kind = 0;
        this.task = task;
        this.helper = helper;
        this.value = value;
        this.callback = callback;
    }

    public ConfigFetchTaskListener(
            c_2 task,
            List value,
            RemoteConfigHelper helper,
            RemoteConfigHelper.OnCompleteCallback callback
    ) {
        this.kind = 1;
        this.task = task;
        this.value = value;
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void a(c_2 result) {
        switch (this.kind) {
            // Default covers kind 0, so the String cast matches what the first constructor stored.
            default:
                RemoteConfigHelper.z(
                        this.task,
                        this.helper,
                        (String) this.value,
                        this.callback,
                        result
                );
                return;

            case 1:
                RemoteConfigHelper.c(
                        this.task,
                        (List) this.value,
                        this.helper,
                        this.callback,
                        result
                );
        }
    }
}
