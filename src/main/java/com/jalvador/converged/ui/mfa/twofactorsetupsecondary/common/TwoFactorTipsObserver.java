/*
 * Forwards each observed value, cast to Resource, to one of TwoFactorTipsFragment's three
 * device-enrollment handlers (voice, SMS, email), chosen by the final action code.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common;

import androidx.lifecycle.Observer;

import com.jalvador.converged.model.Resource;

public final class TwoFactorTipsObserver implements Observer {

    public final TwoFactorTipsFragment fragment;
    public final int action;

    public TwoFactorTipsObserver(TwoFactorTipsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object it) {
        // 0 selects voice and 1 selects SMS; 2 and any other value go to email.
        switch (action) {
            case 0:
                // Observer is raw, so this cast is unchecked: a non-null value of another type
                // throws ClassCastException.
                TwoFactorTipsFragment.onEnrollVoiceDeviceChanged(fragment, (Resource) it);
                break;
            case 1:
                TwoFactorTipsFragment.onEnrollSmsDeviceChanged(fragment, (Resource) it);
                break;
            default:
                TwoFactorTipsFragment.onEnrollEmailDeviceChanged(fragment, (Resource) it);
                break;
        }
    }
}
