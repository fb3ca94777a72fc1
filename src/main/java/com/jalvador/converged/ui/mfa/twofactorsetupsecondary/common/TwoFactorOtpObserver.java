/*
 * Forwards each observed value, cast to Resource, to one of TwoFactorOtpFragment's three
 * enroll-finalise handlers (voice, SMS, email), chosen by the final action code.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common;

import androidx.lifecycle.Observer;

import com.jalvador.converged.model.Resource;

public final class TwoFactorOtpObserver implements Observer {

    public final TwoFactorOtpFragment fragment;
    public final int action;

    public TwoFactorOtpObserver(TwoFactorOtpFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object it) {
        // 0 selects voice and 1 selects SMS; 2 and every other value go to email.
        switch (action) {
            case 0:
                // The cast is unchecked because Observer is raw, so a non-null value that is not a
                // Resource throws ClassCastException.
                TwoFactorOtpFragment.handleVoiceEnrollFinaliseStatus(fragment, (Resource) it);
                break;
            case 1:
                TwoFactorOtpFragment.handleSmsEnrollFinaliseStatus(fragment, (Resource) it);
                break;
            default:
                TwoFactorOtpFragment.handleEmailEnrollFinaliseStatus(fragment, (Resource) it);
                break;
        }
    }
}
