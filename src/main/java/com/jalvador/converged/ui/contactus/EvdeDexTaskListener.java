/*
 * Completion listener shared by several screens and the remote-config helper. Each constructor
 * records a target object, one extra argument and a fixed case number, and onComplete casts them
 * back and calls the matching static handler with the finished task. The case number comes from
 * the chosen constructor overload rather than from the caller, so the casts in onComplete match by
 * construction. Three overloads pair a screen with a String, and three pair RemoteConfigHelper
 * with a callback type.
 */
package com.jalvador.converged.ui.contactus;

import com.jalvador.converged.ui.settings.pushnotifications.PushNotificationsFragment;
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper;

import tasks.TaskCompleteListener;

public final class EvdeDexTaskListener implements TaskCompleteListener {
    /**
     * Held as Object so one field can carry any of the four target types; onComplete narrows it
     * again.
     */
    public final Object target;
    /**
     * Either a String or one of the three RemoteConfigHelper callback types, depending on the
     * overload used.
     */
    public final Object argument;
    public final int switching_field;

    public EvdeDexTaskListener(EvdeDexActivity evdeDexActivity, String str) {
        this.switching_field = 0;
        this.target = evdeDexActivity;
        this.argument = str;
    }

    public EvdeDexTaskListener(VMEvdedexFragment vMEvdedexFragment, String str) {
        this.switching_field = 1;
        this.target = vMEvdedexFragment;
        this.argument = str;
    }

    public EvdeDexTaskListener(PushNotificationsFragment pushNotificationsFragment, String str) {
        this.switching_field = 2;
        this.target = pushNotificationsFragment;
        this.argument = str;
    }

    public EvdeDexTaskListener(RemoteConfigHelper remoteConfigHelper, RemoteConfigHelper.FetchDiagnosticConfigCallback fetchDiagnosticConfigCallback) {
        // The diagnostic overload uses 4 while the onboarding overload below uses 3, so case
        // numbers follow the switch, not the order of the constructors here.
        this.switching_field = 4;
        this.target = remoteConfigHelper;
        this.argument = fetchDiagnosticConfigCallback;
    }

    public EvdeDexTaskListener(RemoteConfigHelper remoteConfigHelper, RemoteConfigHelper.FetchOnboardingCompleteCallback fetchOnboardingCompleteCallback) {
        this.switching_field = 3;
        this.target = remoteConfigHelper;
        this.argument = fetchOnboardingCompleteCallback;
    }

    public EvdeDexTaskListener(RemoteConfigHelper remoteConfigHelper, RemoteConfigHelper.FetchRefreshTimeoutConfigCallback fetchRefreshTimeoutConfigCallback) {
        // 5 has no case of its own in the switch; it reaches the refresh-timeout handler through
        // the default branch.
        this.switching_field = 5;
        this.target = remoteConfigHelper;
        this.argument = fetchRefreshTimeoutConfigCallback;
    }

    @Override
    public final void onComplete(com.google.android.gms.tasks.c_2 task) {
        // A new overload needs an unused case number and its own case above the default. Without
        // that, its task would reach the refresh-timeout handler, and the cast of its argument
        // would fail.
        switch (this.switching_field) {
            case 0:
                EvdeDexActivity.onFirebaseTokenForAuthRegistration((EvdeDexActivity) this.target, (String) this.argument, task);
                return;
            case 1:
                VMEvdedexFragment.onAuthFirebaseTokenReady((VMEvdedexFragment) this.target, (String) this.argument, task);
                return;
            case 2:
                PushNotificationsFragment.handleAuthTokenTask((PushNotificationsFragment) this.target, (String) this.argument, task);
                return;
            case 3:
                RemoteConfigHelper.onOnboardingScreensFetched((RemoteConfigHelper) this.target, (RemoteConfigHelper.FetchOnboardingCompleteCallback) this.argument, task);
                return;
            case 4:
                RemoteConfigHelper.onDiagnosticConfigFetched((RemoteConfigHelper) this.target, (RemoteConfigHelper.FetchDiagnosticConfigCallback) this.argument, task);
                return;
            default:
                RemoteConfigHelper.onRefreshTimeoutConfigFetched((RemoteConfigHelper) this.target, (RemoteConfigHelper.FetchRefreshTimeoutConfigCallback) this.argument, task);
                return;
        }
    }
}
