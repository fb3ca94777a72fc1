/*
 * Lets one completion-listener class serve six different owners: each constructor takes one owner
 * type and fixes the kind, and a(Task) casts the target back and hands it the finished task. Five
 * owners handle the task in their own static methods. For the application object the handling is
 * inline: a successful task's token goes into preferences under FIREBASE_TOKEN, and a failure's
 * exception goes to mm.a_2.c.
 */
package app.dispatch2;

import bo.app.q1_2;

import com.google.android.gms.tasks.Task;
import com.jalvador.converged.JalvaDorApp;
import com.jalvador.converged.ui.contactus.EvdeDexActivity;
import com.jalvador.converged.ui.contactus.VMEvdedexFragment;
import com.jalvador.converged.ui.settings.pushnotifications.PushNotificationsFragment;
import com.jalvador.converged.util.IPreferenceUtils;
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper;

import ba.l_2;

// Handles task completion and errors
public final class TaskCompletionHandler implements i8.c_2
{
    public final int kind;
    /**
     * Held untyped; kind is final and is set alongside it by the typed constructors, so the cast
     * in a(Task) always matches.
     */
    public final Object target;

    public TaskCompletionHandler(final q1_2 target) {
        this.kind = 0;
        this.target = target;
    }

    public TaskCompletionHandler(final JalvaDorApp target) {
        this.kind = 1;
        this.target = target;
    }

    public TaskCompletionHandler(final EvdeDexActivity target) {
        this.kind = 2;
        this.target = target;
    }

    public TaskCompletionHandler(final VMEvdedexFragment target) {
        this.kind = 3;
        this.target = target;
    }

    public TaskCompletionHandler(final PushNotificationsFragment target) {
        this.kind = 4;
        this.target = target;
    }

    public TaskCompletionHandler(final RemoteConfigHelper target) {
        this.kind = 5;
        this.target = target;
    }

    @Override
    public final void a(final Task task) {
        final int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    if (kind != 3) {
                        if (kind != 4) {
                            // Only kind 5 reaches this call, since no constructor sets a higher
                            // value.
                            RemoteConfigHelper.onFetchAndActivateComplete((RemoteConfigHelper)this.target, task);
                        }
                        else {
                            PushNotificationsFragment.handleUnAuthTokenTask((PushNotificationsFragment)this.target, task);
                        }
                    }
                    else {
                        VMEvdedexFragment.onUnAuthFirebaseTokenReady((VMEvdedexFragment)this.target, task);
                    }
                }
                else {
                    EvdeDexActivity.onUnAuthFirebaseTokenReceived((EvdeDexActivity)this.target, task);
                }
            }
            else {
                final JalvaDorApp jalvaDorApp = (JalvaDorApp)this.target;
                kb.b_2.i(jalvaDorApp, "this$0");
                if (task.isSuccessful()) {
                    final l_2 result = (l_2)task.getResult();
                    String token;
                    // A successful task with a null result yields a null token, which is still
                    // passed on to kb.b_2.g and putString.
                    if (result == null) {
                        token = null;
                    }
                    else {
                        token = result.getToken();
                    }
                    final IPreferenceUtils preferenceUtils = jalvaDorApp.getPreferenceUtils();
                    kb.b_2.g(token);
                    preferenceUtils.putString("FIREBASE_TOKEN", token);
                }
                else {
                    // This branch itself writes no preference.
                    mm.a_2.c(task.getException());
                }
            }
        }
        else {
            q1_2.a((q1_2)this.target, task);
        }
    }
}
