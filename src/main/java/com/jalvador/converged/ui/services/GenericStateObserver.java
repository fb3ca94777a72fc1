/*
 * One Observer class shared by six unrelated screens and helpers: each constructor fixes an action
 * code from 0 to 5 that matches its target's type, and onChanged casts the stored target and the
 * emitted value back to the types that target's handler expects. Because the code is tied to the
 * constructor, the target cast always matches the stored object; only the value cast depends on
 * the observed stream. Adding a target means a new constructor with a fresh code and a matching
 * case.
 */
package com.jalvador.converged.ui.services;

import androidx.lifecycle.Observer;

import com.jalvador.converged.core.DataEvent;
import com.jalvador.converged.model.Resource;
import com.jalvador.converged.ui.services.payg.PaygControlsFragment;
import com.jalvador.converged.ui.services.profile.securityquestions.SecurityQuestionsFragment;
import com.jalvador.converged.ui.settings.pushnotifications.PushNotificationsFragment;
import com.jalvador.converged.ui.splash.SplashActivity;
import com.jalvador.converged.util.FragmentViewBindingDelegate;
import com.jalvador.converged.util.FragmentViewBindingDelegate$1;

public final class GenericStateObserver implements Observer {
    public final int action;
    /**
     * Held as Object so one field serves every target type; the action code records which cast is
     * valid.
     */
    public final Object target;

    public GenericStateObserver(final SpendControlsDialogFragment target) {
        this.action = 0;
        this.target = target;
    }

    public GenericStateObserver(final PaygControlsFragment target) {
        this.action = 1;
        this.target = target;
    }

    public GenericStateObserver(final SecurityQuestionsFragment target) {
        this.action = 2;
        this.target = target;
    }

    public GenericStateObserver(final PushNotificationsFragment target) {
        this.action = 3;
        this.target = target;
    }

    public GenericStateObserver(final SplashActivity target) {
        this.action = 4;
        this.target = target;
    }

    public GenericStateObserver(final FragmentViewBindingDelegate target) {
        this.action = 5;
        this.target = target;
    }

    @Override
    public final void onChanged(final Object o) {
        switch (this.action) {
            // The default branch handles code 5, set only by the FragmentViewBindingDelegate
            // constructor, and is the only route for that target.
            default:
                FragmentViewBindingDelegate$1.onStateChanged$lambda$0((FragmentViewBindingDelegate) this.target, (androidx.lifecycle.p_2) o);
                break;
            case 0:
                SpendControlsDialogFragment.onTimerChanged((SpendControlsDialogFragment) this.target, (Integer) o);
                break;
            case 1:
                PaygControlsFragment.onBalanceEvent((PaygControlsFragment) this.target, (DataEvent) o);
                break;
            case 2:
                SecurityQuestionsFragment.onSecurityQuestionsEvent((SecurityQuestionsFragment) this.target, (DataEvent) o);
                break;
            case 3:
                PushNotificationsFragment.onWebTokenChanged((PushNotificationsFragment) this.target, (Resource) o);
                break;
            case 4:
                SplashActivity.onWhatsNewDisplayChanged((SplashActivity) this.target, (Boolean) o);
                break;
        }
    }
}
