/*
 * Forwards RadioGroup checked-change events to a static handler on one of six fragment types,
 * passing the fragment, the group and the newly checked id. Each constructor accepts exactly one
 * fragment type and fixes action to that type's index, so the cast in onCheckedChanged always
 * matches the stored target. No other state is kept, and the handler receives only what the
 * RadioGroup callback supplies.
 */
package com.jalvador.converged.ui.landing;

import android.widget.RadioGroup;

import com.jalvador.converged.ui.mfa.twofactorsetup.TwoFactorSetupEmailFragment;
import com.jalvador.converged.ui.mfa.twofactorsetup.TwoFactorSetupEmailProgramFragment;
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.phone.TwoFactorSecondaryPhoneStartFragment;
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.sms.TwoFactorSecondaryTextStartFragment;
import com.jalvador.converged.ui.services.SetSpendCapDialogFragment;

public final class MultiFragmentCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    // Selects which fragment type the target is and which handler to call.
    public final int action;

    /**
     * The target is stored as Object so that one class can hold any of the six fragment types;
     * action records which cast is valid.
     */
    public final Object target;

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The int argument is the checked button id, forwarded unchanged. RadioGroup reports -1
        // when the selection is cleared, and the handler receives that value as well.
        switch (this.action) {
            case 0:
                MobileLoginPickerFragment.onOptionCheckedChanged((MobileLoginPickerFragment) this.target, radioGroup, i);
                return;
            case 1:
                TwoFactorSetupEmailFragment.onOptionCheckedChanged((TwoFactorSetupEmailFragment) this.target, radioGroup, i);
                return;
            case 2:
                TwoFactorSetupEmailProgramFragment.onOptionCheckedChanged((TwoFactorSetupEmailProgramFragment) this.target, radioGroup, i);
                return;
            case 3:
                TwoFactorSecondaryPhoneStartFragment.onOptionCheckedChanged((TwoFactorSecondaryPhoneStartFragment) this.target, radioGroup, i);
                return;
            case 4:
                TwoFactorSecondaryTextStartFragment.onOptionCheckedChanged((TwoFactorSecondaryTextStartFragment) this.target, radioGroup, i);
                return;
            // Only the SetSpendCapDialogFragment constructor sets action to 5, so this branch is
            // reached only from that constructor.
            default:
                SetSpendCapDialogFragment.onOptionCheckedChanged((SetSpendCapDialogFragment) this.target, radioGroup, i);
                return;
        }
    }

    /**
     * The constructors are chosen by the static type of their argument. For example, passing a
     * TwoFactorSetupEmailFragment yields action 1 and routes to case 1.
     */
    public MultiFragmentCheckedChangeListener(MobileLoginPickerFragment mobileLoginPickerFragment) {
        this.action = 0;
        this.target = mobileLoginPickerFragment;
    }

    public MultiFragmentCheckedChangeListener(TwoFactorSetupEmailFragment twoFactorSetupEmailFragment) {
        this.action = 1;
        this.target = twoFactorSetupEmailFragment;
    }

    public MultiFragmentCheckedChangeListener(TwoFactorSetupEmailProgramFragment twoFactorSetupEmailProgramFragment) {
        this.action = 2;
        this.target = twoFactorSetupEmailProgramFragment;
    }

    public MultiFragmentCheckedChangeListener(TwoFactorSecondaryPhoneStartFragment twoFactorSecondaryPhoneStartFragment) {
        this.action = 3;
        this.target = twoFactorSecondaryPhoneStartFragment;
    }

    public MultiFragmentCheckedChangeListener(TwoFactorSecondaryTextStartFragment twoFactorSecondaryTextStartFragment) {
        this.action = 4;
        this.target = twoFactorSecondaryTextStartFragment;
    }

    public MultiFragmentCheckedChangeListener(SetSpendCapDialogFragment setSpendCapDialogFragment) {
        this.action = 5;
        this.target = setSpendCapDialogFragment;
    }
}
