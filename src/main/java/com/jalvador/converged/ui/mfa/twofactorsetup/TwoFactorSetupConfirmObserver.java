/*
 * Receives values through the androidx Observer interface and forwards each one, cast to Resource,
 * to one of four static result handlers on TwoFactorSetupConfirmFragment. The action code given at
 * construction picks the handler, and because it is final, each instance always feeds the same
 * handler.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup;

import androidx.lifecycle.Observer;

import com.jalvador.converged.model.Resource;

public final class TwoFactorSetupConfirmObserver implements Observer {

    public final TwoFactorSetupConfirmFragment fragment;
    public final int action;

    public TwoFactorSetupConfirmObserver(TwoFactorSetupConfirmFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object it) {
        // Codes 0 to 2 each have their own handler; 3 and any value outside 0 to 3 reach
        // onSendNotificationResult.
        switch (action) {
            case 0:
                // Observer is used as a raw type, so this cast is unchecked: a non-null value that
                // is not a Resource throws ClassCastException, while null passes through.
                TwoFactorSetupConfirmFragment.onVerificationMethodResult(fragment, (Resource) it);
                break;
            case 1:
                TwoFactorSetupConfirmFragment.onGetUserResult(fragment, (Resource) it);
                break;
            case 2:
                TwoFactorSetupConfirmFragment.onUpdateDeviceResult(fragment, (Resource) it);
                break;
            case 3:
            default:
                TwoFactorSetupConfirmFragment.onSendNotificationResult(fragment, (Resource) it);
                break;
        }
    }
}
